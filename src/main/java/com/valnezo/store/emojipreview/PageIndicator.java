/*
 * Draws a row of page dots, with the current page's dot darker. The width it requests comes from
 * the page count, and drawing spreads the dots over the width it actually gets. When that width is
 * too small for separate dots, it draws a grey track with one dark dot whose position marks the
 * current page.
 */
package com.valnezo.store.emojipreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valnezo.sdk.image3.DisplayUtils2;

public class PageIndicator
    extends View {

    private final Paint inactivePaint;

    private final Paint activePaint;

    /**
     * Dot diameter in pixels, which is also the measured height.
     */
    private final float dotSize;

    private final float spacing;

    private int pageCount;

    private int currentPage;

    /**
     * Stays 0 until setPageCount receives a count different from the current one.
     */
    private int totalWidth;

    public PageIndicator(Context context) {
        super(context);
        pageCount = 1;
        currentPage = 0;
        totalWidth = 0;
        dotSize =
            DisplayUtils2.dpToPxFloat(
                context,
                8.0f
            );
        spacing =
            DisplayUtils2.dpToPxFloat(
                context,
                10.0f
            );
        inactivePaint =
            new Paint();
        inactivePaint.setColor(
            0xffe6e6e6
        );
        inactivePaint.setStyle(
            Paint.Style.FILL
        );
        // This 1dp stroke width is what the track line in onDraw is drawn with.
        inactivePaint.setStrokeWidth(
            DisplayUtils2.dpToPxFloat(
                context,
                1
            )
        );
        activePaint =
            new Paint();
        activePaint.setColor(
            0xff959595
        );
        activePaint.setStyle(
            Paint.Style.FILL
        );
    }

    public void setPageCount(
        int count
    ) {
        if (pageCount != count) {
            pageCount = count;
            computeTotalWidth();
            requestLayout();
        }
    }

    public void setCurrentPage(
        int index
    ) {
        currentPage = index;
        invalidate();
    }

    /**
     * The count of dots plus the gaps between them. Example: dot 8 px and spacing 10 px with 5
     * pages gives 18*5-10 = 80.
     */
    private void computeTotalWidth() {
        totalWidth =
            Math.round(
                (dotSize +
                    spacing) *
                    pageCount -
                    spacing
            );
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    @Override
    protected void onMeasure(
        int widthMeasureSpec,
        int heightMeasureSpec
    ) {
        int specWidth =
            View.MeasureSpec.getSize(
                widthMeasureSpec
            );
        // Takes the smaller of the spec size and totalWidth, whatever the spec mode.
        int w =
            specWidth >=
                totalWidth
                ? Math.round(
                    totalWidth
                )
                : specWidth;
        int h =
            Math.round(
                dotSize
            );
        setMeasuredDimension(
            w,
            h
        );
    }

    @Override
    protected void onDraw(
        Canvas canvas
    ) {
        super.onDraw(
            canvas
        );
        int width =
            getWidth();
        // Distance between dot centers: the leftover width is split over pageCount-1 gaps, with at
        // least one gap. Example: width 80, dot 8, 5 pages gives (80-40)/4+8 = 18.
        float step =
            (width -
                dotSize * pageCount) /
                ((float) Math.max(pageCount -
                    1, 1)) +
                dotSize;
        float radius =
            dotSize /
                2.0f;
        // Separate dots when there is room, otherwise a track with a single moving dot.
        if (
            (double) step >
                1.5 * (double) dotSize
        ) {
            for (
                int i = 0;
                i < pageCount;
                i++
            ) {
                float cx =
                    radius +
                        step * i;
                float cy =
                    radius;
                canvas.drawCircle(
                    cx,
                    cy,
                    radius,
                    i ==
                        currentPage
                        ? activePaint
                        : inactivePaint
                );
            }
        } else {
            canvas.drawLine(
                radius,
                radius,
                width -
                    radius,
                radius,
                inactivePaint
            );
            // Page 0 sits at the left end and the last page at the right end, with even steps in
            // between.
            float cx =
                radius +
                    (width -
                        dotSize) /
                        Math.max(pageCount -
                            1, 1) *
                        currentPage;
            float cy =
                radius;
            canvas.drawCircle(
                cx,
                cy,
                radius,
                activePaint
            );
        }
    }
}
