/*
 * A TextView that marks the end of a timed display in one of two looks. In normal mode it draws a
 * white circled cross with a coloured arc that shrinks over the countdown, redrawing itself every
 * frame. In skip mode it draws a translucent pill and its text counts whole seconds down through
 * the WeakTicker runnable. startCountdown records the start time and duration and picks its path
 * from the current mode, so setSkipMode must be called first.
 */
package com.valnezo.sdk.widget.countdown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import com.valnezo.data.ValueHolder;
import com.valnezo.sdk.image3.DisplayUtils2;

import java.lang.ref.WeakReference;

public class CloseSkipView extends TextView {

    private final Paint paint = new Paint();
    private final RectF rect = new RectF();
    /**
     * A start time and duration of -1 mean no countdown is running; both must be positive before
     * the arc is drawn or the ticker updates the label.
     */
    private long startTime = -1;
    private long durationMillis = -1;
    private boolean skipMode = false;
    private final float padding;
    /**
     * Reaches the view only through a WeakReference, so ticking stops once the view has been
     * collected.
     */
    private Runnable tickerRunnable = new WeakTicker(this);

    public CloseSkipView(Context context) {
        super(context);

        // Taken off the shorter side in onDraw so the stroked circle stays inside the view.
        padding = DisplayUtils2.dpToPxFloat(context, 2);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
    }

    public void startCountdown(long millis) {
        if (millis > 0) {
            startTime = System.currentTimeMillis();
            durationMillis = millis;
            if (!skipMode) {
                setText("");
                postInvalidate();
            } else {
                // Sets the first label at once; the runnable then reschedules itself every second.
                tickerRunnable.run();
            }
        } else {
            if (!skipMode) {
                setText("");
                postInvalidate();
            } else {
                // With no positive duration, skip mode shows its fixed close label straight away
                // and never ticks.
                setText("关闭");
            }
        }
    }

    public void setSkipMode(boolean skip) {
        skipMode = skip;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!skipMode) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            int width = getWidth();
            int height = getHeight();
            // Diameter is the shorter side less the padding, rounded; for a 100x60 view with 4px
            // padding, size = (int)(60 - 4 + 0.5) = 56, radius 28.
            int size = (int)(Math.min(width, height) - padding + 0.5);
            canvas.drawCircle((float)(width * 0.5), (float)(height * 0.5), (float)(size * 0.5), paint);
            // Offset of r/√2 puts the ends of both diagonals on the circle at 45°; for r = 28, d ≈
            // 19.8.
            double d = size * 0.5 / Math.sqrt(2);
            double centerX = width * 0.5;
            double centerY = height * 0.5;
            canvas.drawLine((float)(centerX - d), (float)(centerY - d), (float)(centerX + d), (float)(centerY + d), paint);
            canvas.drawLine((float)(centerX + d), (float)(centerY - d), (float)(centerX - d), (float)(centerY + d), paint);

            if (startTime > 0 && durationMillis > 0) {
                paint.setColor(0xFF03CEF0);
                double l = (width - size) * 0.5;
                double t = (height - size) * 0.5;
                // Sweep is the remaining fraction of the duration times 360, never below 0; with
                // 5000 ms total and 1250 ms elapsed it is 0.75 × 360 = 270°, drawn clockwise from
                // 12 o'clock (-90).
                double angle = Math.max(0, (1 - (System.currentTimeMillis() - startTime) / (double)durationMillis) * 360);
                rect.set((float)l, (float)t, (float)(size + l), (float)(size + t));
                canvas.drawArc(rect, -90, (float)angle, false, paint);
            }

            // Asking for another frame from inside onDraw is what animates the arc.
            postInvalidate();
        } else {
            // Alpha 51 of 255 gives a faint black pill; a radius of half the height rounds the
            // ends fully.
            paint.setColor(Color.argb(51, 0, 0, 0));
            rect.set(0, 0, getWidth(), getHeight());
            float r = getHeight() * 0.5f;
            canvas.drawRoundRect(rect, r, r, paint);
        }
        // Drawn after the shapes so the text sits on top of them.
        super.onDraw(canvas);
    }

    private static class WeakTicker extends ValueHolder<WeakReference<CloseSkipView>> implements Runnable {

        private WeakTicker(CloseSkipView closeSkipView) {
            super(new WeakReference<>(closeSkipView));
        }

        @Override
        public void run() {
            CloseSkipView closeSkipView = get2().get();
            if (closeSkipView != null && closeSkipView.startTime > 0 && closeSkipView.durationMillis > 0) {
                final long leftMillis = closeSkipView.durationMillis - (System.currentTimeMillis() - closeSkipView.startTime);
                // Rounds to the nearest second: 1499 ms gives 1, 500 ms gives 1, 499 ms gives 0,
                // and 0 stops the ticking with a label of 0.
                int seconds = Math.round(leftMillis / 1000.0f);
                closeSkipView.setText("跳过(" + seconds + ")");
                if (seconds > 0) {
                    closeSkipView.postDelayed(closeSkipView.tickerRunnable, 1000);
                }
            }
        }
    }
}
