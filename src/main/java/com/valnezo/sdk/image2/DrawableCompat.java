package com.valnezo.sdk.image2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drawable 相关的兼容调用。
 */
public class DrawableCompat {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static Drawable getDrawable2(Context context, int id) {
        return context.getDrawable(id);
    }
}
