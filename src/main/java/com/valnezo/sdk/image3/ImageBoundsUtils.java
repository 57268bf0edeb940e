/*
 * Computes centered bounds that fit an image inside an area while keeping its aspect ratio.
 */
package com.valnezo.sdk.image3;

import android.graphics.Rect;

public class ImageBoundsUtils {
    // Fits a width x height image inside (0, 0, right, bottom), centered, and writes the result into rect.
    public static Rect centerCropBounds(int width, int height, int right, int bottom, Rect rect) {
        float scaledHeight = (((float) right) / ((float) width)) * ((float) height);
        // For example, a 100x50 image in 200x200 scales to height 100, which fits, so a margin of
        // 50 goes top and bottom, giving (0, 50, 200, 150). The width parameter is reused to hold
        // that margin.
        if (scaledHeight <= ((float) bottom)) {
            width = Math.round((((float) bottom) - scaledHeight) / 2.0f);
            rect.left = 0;
            rect.top = width;
            rect.right = right;
            rect.bottom = bottom - width;
        } else {
            // Otherwise the margins go at the sides. A 50x100 image in 200x100 gets (200 - 50 * 1)
            // / 2 = 75, giving (75, 0, 125, 100).
            height = Math.round((((float) right) - (((float) width) * (((float) bottom) / ((float) height)))) / 2.0f);
            rect.left = height;
            rect.top = 0;
            rect.right = right - height;
            rect.bottom = bottom;
        }
        return rect;
    }
}
