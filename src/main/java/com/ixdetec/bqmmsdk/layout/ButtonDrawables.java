/*
 * Builds state-dependent backgrounds for SDK buttons and list rows, and loads bitmaps from the
 * app's assets. Each factory method makes fresh GradientDrawable instances and registers them in a
 * StateListDrawable, which uses the first entry whose state set matches the view's current states,
 * so the order of the addState calls decides which look wins. The delete and reload variants share
 * one pattern: a transparent rounded fill with a one-pixel border when normal or disabled, and an
 * unbordered translucent fill when focused or pressed.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

import java.io.IOException;
import java.io.InputStream;

public class ButtonDrawables {

    /**
     * Checked, focused, selected and pressed all map to the same light grey, and only the last
     * entry, enabled, gives white. Because enabled comes last, an enabled view that is also
     * checked or pressed still shows grey. The context argument is not read.
     */
    public static StateListDrawable createCheckableDrawable(Context context) {
        StateListDrawable drawableSelected = new StateListDrawable();

        drawableSelected.addState(new int[] { android.R.attr.state_checked }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffefefef, 0xffefefef}));
        drawableSelected.addState(new int[] { android.R.attr.state_focused }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffefefef, 0xffefefef }));
        drawableSelected.addState(new int[] { android.R.attr.state_selected }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffefefef, 0xffefefef }));
        drawableSelected.addState(new int[] { android.R.attr.state_pressed }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffefefef, 0xffefefef }));
        drawableSelected.addState(new int[] { android.R.attr.state_enabled }, new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff }));

        return drawableSelected;
    }

    public static StateListDrawable createTransparentDrawable(Context context) {
        GradientDrawable disable = new GradientDrawable();
        disable.setColor(0);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0x6633b5e5);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);

        StateListDrawable drawableSelected = new StateListDrawable();
        // A negated attribute matches when that state is absent, so a disabled view stops here and
        // stays transparent even while pressed. The focused and pressed entries sit before enabled
        // because an enabled, pressed view would otherwise match the enabled entry first.
        drawableSelected.addState(new int[] { -android.R.attr.state_enabled }, disable);
        drawableSelected.addState(new int[] { android.R.attr.state_focused }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_enabled }, normal);

        return drawableSelected;
    }

    public static StateListDrawable createDeleteButtonDrawable() {
        // The corner radius is converted from 8 dp to pixels, so the rounding scales with screen
        // density, unlike the fixed 5-pixel radius of the reload button.
        int insetPx = DensityUtils.dp2px(8);

        GradientDrawable disable = new GradientDrawable();
        disable.setColor(0);
        disable.setCornerRadius(insetPx);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0x6633b5e5);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(insetPx);

        // The border is 1 pixel wide, and its colour is looked up under a resource key with
        // 0xffbcbcbc passed as the default argument.
        disable.setStroke(1, ResourceValues.getColor2("bqmm_delete_button_border_color", 0xffbcbcbc));
        normal.setStroke(1, ResourceValues.getColor2("bqmm_delete_button_border_color", 0xffbcbcbc));

        StateListDrawable drawableSelected = new StateListDrawable();
        drawableSelected.addState(new int[] { -android.R.attr.state_enabled }, disable);
        drawableSelected.addState(new int[] { android.R.attr.state_focused }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_enabled }, normal);

        return drawableSelected;
    }

    public static StateListDrawable createReloadButtonDrawable(Context context) {
        // This radius stays in raw pixels and is not converted from dp.
        int insetPx = 5;

        GradientDrawable disable = new GradientDrawable();
        disable.setColor(0);
        disable.setCornerRadius(insetPx);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0x6633b5e5);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(insetPx);

        disable.setStroke(1, ResourceValues.getColor2("bqmm_reload_button_border_color", 0xffbcbcbc));
        normal.setStroke(1, ResourceValues.getColor2("bqmm_reload_button_border_color", 0xffbcbcbc));

        StateListDrawable drawableSelected = new StateListDrawable();
        drawableSelected.addState(new int[] { -android.R.attr.state_enabled }, disable);
        drawableSelected.addState(new int[] { android.R.attr.state_focused }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_enabled }, normal);

        return drawableSelected;
    }

    public static StateListDrawable createSortItemDrawable(Context context) {
        int insetPx = 5;

        GradientDrawable disable = new GradientDrawable();
        disable.setColor(0);
        disable.setCornerRadius(insetPx);

        GradientDrawable pressed = new GradientDrawable();
        // A press shows a translucent grey here instead of the translucent blue used by the
        // buttons.
        pressed.setColor(0x66bcbcbc);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0);
        normal.setCornerRadius(insetPx);

        StateListDrawable drawableSelected = new StateListDrawable();
        // Only highlight states are registered, so a row that is not focused, pressed,
        // long-pressable or selected matches no entry and draws no background.
        drawableSelected.addState(new int[] { android.R.attr.state_focused }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_long_pressable }, pressed);
        drawableSelected.addState(new int[] { android.R.attr.state_selected }, pressed);

        return drawableSelected;
    }

    /**
     * If opening the asset throws an IOException, the stack trace is printed and bitmap stays
     * null, so the caller gets a BitmapDrawable wrapping null instead of an exception. The stream
     * is closed right after decoding.
     */
    public static Drawable loadAssetDrawable(String assetBitmapName, Context context) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(assetBitmapName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(bitmap);
    }

}
