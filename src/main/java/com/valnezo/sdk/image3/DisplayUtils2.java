/*
 * Static helpers that convert between dp, sp and pixels using the context's display metrics, and
 * that read the screen size in pixels.
 */
package com.valnezo.sdk.image3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils2 {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 1.5 px becomes 2.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The scaled variants shrink the input by 4% before converting. For example, 100 dp becomes 96
     * dp, which at density 2 gives 192 px.
     */
    public static int scaledDpToPx(Context context, float dp) {
        return DisplayUtils2.dpToPx(context, dp * 0.96f);
    }

    public static float scaledDpToPxFloat(Context context, float dp) {
        return DisplayUtils2.dpToPxFloat(context, dp * 0.96f);
    }

    public static float spToPxFloat(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Inverse of the dp conversion, without rounding: 300 px at density 2 gives 150 dp.
        return px / metrics.density;
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * sizeOut needs at least two slots. The width goes to index 0 and the height to index 1.
     */
    public static void getScreenSize(Context context, int[] sizeOut) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sizeOut[0] = metrics.widthPixels;
        sizeOut[1] = metrics.heightPixels;
    }
}
