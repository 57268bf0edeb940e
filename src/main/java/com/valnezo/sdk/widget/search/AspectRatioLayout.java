/*
 * Frame whose height is worked out from the width it is given and a width:height ratio, so its
 * children fill a box of fixed proportion. If either ratio part is zero or less, it measures like
 * a plain frame.
 */
package com.valnezo.sdk.widget.search;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AspectRatioLayout extends FrameLayout {
    private int widthRatio = 1;
    private int heightRatio = 1;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio <= 0 || heightRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The height is truncated: a width of 300 px with ratio 3:2 gives 300 / 3 * 2 = exactly
        // 200 px.
        int calculatedHeightSpec = MeasureSpec.makeMeasureSpec(
                (int) ((double) MeasureSpec.getSize(widthMeasureSpec) / (double) widthRatio * (double) heightRatio),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, calculatedHeightSpec);
    }

    public void setRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.requestLayout();
    }

    @Override
    public void addView(View child) {
        // The -1, -1 arguments ask for MATCH_PARENT width and height, so the child fills the box.
        super.addView(child, -1, -1);
    }
}
