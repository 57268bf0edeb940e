/*
 * Shows two text labels side by side on a filled pill-shaped background whose color comes from a
 * theme. applyTheme stores the paint color and the default text colors. The setters use those
 * defaults only when they are given a null color, so applyTheme has to run first or the default is
 * the int field's initial 0.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.visible.config.ThemeConfig;

public class LabelView extends LinearLayout {
    private RectF bgRect = new RectF();
    private TextView primaryText;
    private TextView secondaryText;
    private Paint bgPaint = new Paint();
    private int primaryTextColor;
    private int secondaryTextColor;

    public LabelView(Context context) {
        super(context);

        // LinearLayout skips onDraw unless this flag is cleared, and onDraw is what paints the
        // background.
        setWillNotDraw(false);
        int hPadding = DisplayUtils2.dpToPx(context, 11);
        setPadding(hPadding, DisplayUtils2.dpToPx(context, 3), hPadding, DisplayUtils2.dpToPx(context, 2));
        bgPaint.setStyle(Paint.Style.FILL);

        primaryText = new TextView(context);
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps a 7dp gap between the two labels.
        lp1.rightMargin = DisplayUtils2.dpToPx(context, 7);
        primaryText.setLayoutParams(lp1);
        addView(primaryText);

        secondaryText = new TextView(context);
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(secondaryText);
    }

    public void applyTheme(ThemeConfig config) {
        bgPaint.setColor(config.getBackgroundColor());
        primaryTextColor = config.getPrimaryTextColor();
        secondaryTextColor = config.getSecondaryTextColor();
    }

    public void setPrimaryText(String text, Integer color) {
        primaryText.setText(text);
        // A later applyTheme call does not recolor text that is already set; only the next setter
        // call picks up the new default.
        primaryText.setTextColor(color == null ? primaryTextColor : color);
    }

    public void setSecondaryText(String text, Integer color) {
        secondaryText.setText(text);
        secondaryText.setTextColor(color == null ? secondaryTextColor : color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        bgRect.set(0, 0, w, h);
        // Half the shorter side rounds the ends fully, e.g. a 120x24 canvas gives a radius of 12.
        float radius = Math.min(w, h) / 2.0f;
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        super.onDraw(canvas);
    }
}
