/*
 * Draws a pill-shaped coloured background behind two text labels laid out in a row. The
 * constructor sets padding, background colour and both labels with their default colours. The
 * setters change a label's text and use the default colour when none is given. onDraw fills a
 * rounded rectangle whose corner radius is half the shorter side before the children are drawn.
 */
package com.ixdetec.bqmmsdk.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;

public class MessageTipView extends LinearLayout {
    private final int primaryColor;
    private TextView primaryText;
    private TextView secondaryText;
    private final int secondaryColor;
    private Paint tipPaint = new Paint();
    private RectF tipRect = new RectF();

    public MessageTipView(Context context) {
        this(context, null);
    }

    public MessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so this is needed for the background to be
        // painted.
        setWillNotDraw(false);
        int h = DensityUtils.dp2px(11);
        int v_top = DensityUtils.dp2px(3);
        int v_bottom = DensityUtils.dp2px(2);
        // Horizontal padding is 11dp; vertical padding is 3dp on top and 2dp at the bottom.
        setPadding(h, v_top, h, v_bottom);
        tipPaint.setColor(ResourceValues.getDefaultColor("bqmm_message_tip_background_color"));
        tipPaint.setStyle(Paint.Style.FILL);
        primaryText = new TextView(context);
        primaryColor = ResourceValues.getDefaultColor("bqmm_message_tip_text_color_1");
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the primary label is 10sp and the secondary one
        // 11sp.
        primaryText.setTextSize(2, 10);
        // -2 is WRAP_CONTENT for both width and height, with a 7dp gap to the secondary label.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.rightMargin = DensityUtils.dp2px(7);
        primaryText.setLayoutParams(layoutParams);
        addView(primaryText);
        secondaryText = new TextView(context);
        secondaryText.setTextSize(2, 11);
        secondaryColor = ResourceValues.getDefaultColor("bqmm_message_tip_text_color_2");
        addView(secondaryText);
    }

    public void setPrimaryTip(String text, Integer color) {
        primaryText.setText(text);
        // A null colour means the default colour read at construction.
        primaryText.setTextColor(color == null ? primaryColor : color.intValue());
    }

    public void setSecondaryTip(String text, Integer color) {
        secondaryText.setText(text);
        secondaryText.setTextColor(color == null ? secondaryColor : color.intValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        tipRect.set(0, 0, (float) width, (float) height);
        // Half the shorter side makes fully rounded ends, e.g. 100x24 px gives a 12 px radius.
        float cornerRadius = ((float) Math.min(width, height)) / 2;
        canvas.drawRoundRect(tipRect, cornerRadius, cornerRadius, tipPaint);
        // The background is drawn first so that the child labels, drawn afterwards, appear on top.
        super.onDraw(canvas);
    }
}
