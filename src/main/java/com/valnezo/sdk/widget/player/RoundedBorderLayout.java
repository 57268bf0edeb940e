/*
 * Draws a rounded rectangle behind its children: an optional fill first, then a stroke whose color
 * defaults to light grey. Sizes given to the setters in dp are converted to pixels once. A
 * negative corner radius, the initial value, means half the shorter side, which gives a pill.
 */
package com.valnezo.sdk.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.valnezo.sdk.image3.DisplayUtils2;

public class RoundedBorderLayout extends RelativeLayout {
    private Paint borderPaint = new Paint();
    private RectF rect = new RectF();

    private boolean filled = false;
    private int fillColor = 0xFFFFFFFF;

    private boolean hasStrokeColor = false;
    private int strokeColor = 0xFFFFFFFF;
    /**
     * This value is in pixels, and onDraw puts it on the paint in place of the constructor's 1dp,
     * so without setStrokeWidthDp the border is 1px wide.
     */
    private float strokeWidth = 1;

    private float cornerRadius = -1;

    public RoundedBorderLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils2.dpToPx(context, 1));
        borderPaint.setColor(0xFFDEDEDE);
    }

    public void setFill(int color, boolean fitOrNot) {
        filled = fitOrNot;
        fillColor = color;
    }

    public void setStrokeColor(int color, boolean isSpecified) {
        hasStrokeColor = isSpecified;
        strokeColor = color;
    }

    public void setStrokeWidthDp(float width) {
        // Zero skips the conversion and turns the stroke off in onDraw.
        strokeWidth = width == 0 ? 0 : DisplayUtils2.dpToPxFloat(getContext(), width);
    }

    public void setCornerRadiusDp(float radius) {
        cornerRadius = radius == 0 ? 0 : DisplayUtils2.dpToPxFloat(getContext(), radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float strokeWidth2 = strokeWidth / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view's bounds.
        rect.set(strokeWidth2, strokeWidth2, w - strokeWidth2, h - strokeWidth2);
        float radius = cornerRadius >= 0 ? cornerRadius : Math.min(w, h) / 2.0f;
        if (filled) {
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(fillColor);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
            // The paint is shared between passes, so its style goes back to STROKE before the
            // border is drawn.
            borderPaint.setStyle(Paint.Style.STROKE);
        }

        if (hasStrokeColor) {
            borderPaint.setColor(strokeColor);
        } else {
            borderPaint.setColor(0xFFDEDEDE);
        }

        if (strokeWidth > 0) {
            borderPaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }

        super.onDraw(canvas);
    }
}
