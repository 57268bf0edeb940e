/*
 * Sizes a view to the aspect ratio of its GIF background while it is measured. When the parent
 * fixes exactly one side, the other side is derived from the drawable's intrinsic proportions and
 * capped. When neither side is fixed, the intrinsic size is scaled as dp. AT_MOST bounds then
 * clamp the result.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.image3.GifDrawable;

public class AspectRatioView extends View {
    public AspectRatioView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean widthFixed = (widthMode == MeasureSpec.EXACTLY);
        boolean heightFixed = (heightMode == MeasureSpec.EXACTLY);

        boolean widthAtMost = (widthMode == MeasureSpec.AT_MOST);
        boolean heightAtMost = (heightMode == MeasureSpec.AT_MOST);

        Drawable bgDrawable = getBackground();
        // Falls back to default measuring when there is no GifDrawable background, or when both
        // sides are already exact and nothing is left to derive.
        if (bgDrawable == null || !(bgDrawable instanceof GifDrawable) || (widthFixed && heightFixed)) {
            // can't do size fit
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        GifDrawable gifDrawable = (GifDrawable) bgDrawable;
        int srcWidth = gifDrawable.getIntrinsicWidth();
        int srcHeight = gifDrawable.getIntrinsicHeight();
        int destWidth;
        int destHeight;
        if (widthFixed) {
            // Example: an exact width of 300 with a 100x400 source gives 1200, which is capped at
            // 600, twice the width.
            float ratio = (float)widthSize * srcHeight / srcWidth;
            int limit = widthSize * 2;
            if (ratio > limit) {
                ratio = limit;
            }

            destWidth = widthSize;
            destHeight = (int)ratio;
        } else if (heightFixed) {
            // Example: an exact height of 200 with a 400x100 source gives 800, which the 1.7x cap
            // cuts to 340.
            float ratio = (float)heightSize * srcWidth / srcHeight;
            double limit = heightSize * 1.7;
            destWidth = (int)ratio;
            if (destWidth > limit) {
                destWidth = (int)limit;
            }

            destHeight = heightSize;
        } else {
            // free size, set as gif original size
            destWidth = DisplayUtils2.dpToPx(getContext(), srcWidth);
            destHeight = DisplayUtils2.dpToPx(getContext(), srcHeight);
        }

        // an AT_MOST spec caps the computed size at its bound
        setMeasuredDimension(widthAtMost && destWidth > widthSize ? widthSize : destWidth,
                heightAtMost && destHeight > heightSize ? heightSize : destHeight);
    }
}
