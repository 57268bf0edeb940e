/*
 * Recolours an EditText's text cursor. It reads TextView's private cursor resource id through
 * reflection, tints that drawable with SRC_IN, and writes it into the editor's private cursor
 * drawable array.
 */
package com.valnezo.sdk.image3;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class CursorTinter {
    public static void tintCursor(EditText editText, int color) {
        // Every step can throw, and the empty catch swallows it. The field is only written in the
        // last step, so a failure leaves the cursor unchanged.
        try {
            Field viewClass = TextView.class.getDeclaredField("mCursorDrawableRes");
            viewClass.setAccessible(true);
            int cursorResId = viewClass.getInt(editText);
            Field fld2 = TextView.class.getDeclaredField("mEditor");
            fld2.setAccessible(true);
            Object editor = fld2.get(editText);
            Drawable drawable = editText.getContext().getResources().getDrawable(cursorResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the array.
            Drawable[] drawables = new Drawable[]{drawable, drawable};
            Field fld3 = editor.getClass().getDeclaredField("mCursorDrawable");
            fld3.setAccessible(true);
            fld3.set(editor, drawables);
        } catch (Exception ex) {
        }
    }
}
