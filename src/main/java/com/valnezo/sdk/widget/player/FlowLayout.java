/*
 * Lays out children left to right and wraps to a new row when the next child would pass the right
 * edge, with an optional row limit. onMeasure measures each child unconstrained and sums the row
 * heights. onLayout repeats the same wrapping against the real width to place each child.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing = 5;
    private int verticalSpacing = 10;
    /**
     * A value of 0 or less means there is no row limit.
     */
    private int maxLines = -1;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int maxWidth = (r - l);

        int lineHeight = 0;
        // Starting at the right edge forces the first child of nonzero width to open a fresh row,
        // which sets its top and bottom.
        int xPos = maxWidth;
        int yPos = -verticalSpacing;
        int lines = 0;

        View child;
        int width;
        int height;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            // 当前行放不下时另起一行，超出最大行数的控件不占空间
            if ((xPos + width) > maxWidth) {
                lines++;
                if (maxLines > 0 && lines > maxLines) {
                    // Children past the row limit get zero-height bounds at the top, and every
                    // later child also ends up with zero height.
                    xPos = yPos = lineHeight = width  = 0;
                } else {
                    // lineHeight holds the new row's top. The bottom comes from the child that
                    // opens the row, and the later children in that row share it. Example: with
                    // width 300, spacing 5/10 and three 120x40 children, they land at (0,0),
                    // (125,0) and (0,50)-(120,90).
                    lineHeight = yPos + verticalSpacing;
                    yPos += verticalSpacing + height;
                    this.contentBottom = yPos;
                    xPos = 0;
                }
            }

            child.layout(xPos, lineHeight, xPos + width, yPos);

            xPos += width;
            xPos += horizontalSpacing;
        }
    }

    private int contentBottom = 0;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact width the limit stays 0, so every child counts as overflowing its row.
        int maxWidth = 0;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        int lines = 1;
        int maxWidthHolder = 0;
        int lineHeight = 0;
        int width, height;
        View child;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // A zero spec is UNSPECIFIED, so each child takes its own preferred size.
            child.measure(0, 0);

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            maxWidthHolder += width;
            if (lineHeight == 0) {
                lineHeight = height;
            }

            if (maxWidthHolder > maxWidth) {
                lines++;
                if (maxLines > 0 && lines > maxLines) {
                    break;
                }

                // Adds the spacing plus the height of the child that starts the row; the example
                // above measures 40 + 10 + 40 = 90.
                lineHeight += verticalSpacing + height;
                maxWidthHolder = width;
            }
            maxWidthHolder += horizontalSpacing;
        }

        setMeasuredDimension(maxWidth, lineHeight);
    }
}
