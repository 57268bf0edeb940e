/*
 * Draws a rounded, button-like box holding a text label that also shows download progress as a bar
 * filling from the left. onMeasure posts the creation of an offscreen bitmap holding the rounded
 * fill, and every onDraw paints fill, text, bar and stroke into that bitmap before copying it to
 * the screen. setProgress switches the view into the downloading state, formats a percentage label
 * and posts allocation of a second bitmap for the bar, while reset returns it to the normal state.
 * Colours for each state come from one static ColorProvider shared by every instance.
 */
package com.valnezo.store.widget2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;

public class DownloadProgressView extends View
{
    /**
     * Supplies the colours for each state: reset reads the normal set and setProgress reads the
     * download set when the state changes.
     */
    public interface ColorProvider
    {
        public int normalFillColor();

        public int normalStrokeColor();

        public int normalTextColor();

        public int downloadFillColor();

        public int downloadStrokeColor();

        public int downloadProgressColor();

        public int downloadTextColor();
    }

    static public enum DownloadState {
        NORMAL,
        DOWNLOADING;

        /**
         * Returns a copy of the constants array, so changes to the result do not reach values().
         */
        public static DownloadState[] copyValues()
        {
            return values().clone();
        }
    }

    static private ColorProvider colorProvider;

    final int cornerRadius = DensityUtils.dp2px(8.0f);

    private final RectF bounds = new RectF();

    /**
     * Each field holds a bitmap and the Canvas drawing into it; the background task replaces the
     * pair as a whole, and reset sets progressBuffer to null.
     */
    private Pair<Bitmap, Canvas> backgroundBuffer;
    private Pair<Bitmap, Canvas> progressBuffer;

    private int fillColor = 0xffffffff;
    /**
     * Starts at 0, which is fully transparent, so no stroke shows until a provider supplies a
     * colour.
     */
    private int strokeColor;
    private int textColor = 0xff1ac6df;
    private int progressColor = 0xff1ac6df;

    private DownloadState state = DownloadState.NORMAL;
    private String text = ResourceKeys.DownloadState.DEFAULT_TEXT;
    /**
     * Expected as a fraction from 0 to 1; it sets both the bar width and the percentage in the
     * label.
     */
    private float progress = 0.0f;

    private final Paint fillPaint = new Paint();
    private final Paint textPaint;
    private final float textSize;

    public static void setColorProvider(ColorProvider provider)
    {
        colorProvider = provider;
    }

    public DownloadProgressView(Context context)
    {
        super(context);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        // SRC_ATOP draws only where the target already has alpha. Everything drawn with this paint
        // is therefore clipped to the rounded shape and leaves the transparent corners untouched.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        textPaint.setAntiAlias(true);
        textSize = DisplayUtils2.spToPxFloat(context, 14.0f);
    }

    /**
     * Does nothing when already NORMAL. Otherwise it re-enables clicks, restores the default text
     * and normal colours, and drops the bar bitmap.
     */
    public void reset()
    {
        if (state != DownloadState.NORMAL) {
            state = DownloadState.NORMAL;
            progressBuffer = null;
            setEnabled(true);
            text = ResourceKeys.DownloadState.DEFAULT_TEXT;
            progress = 0.0f;

            if (colorProvider != null) {
                fillColor = colorProvider.normalFillColor();
                strokeColor = colorProvider.normalStrokeColor();
                textColor = colorProvider.normalTextColor();
            }
            invalidate();
        }
    }

    /**
     * Only the first call after NORMAL changes state, disables the view and fetches the download
     * colours; later calls just update the text and progress.
     */
    public void setProgress(float progress)
    {
        if (state != DownloadState.DOWNLOADING) {
            state = DownloadState.DOWNLOADING;
            setEnabled(false);

            if (colorProvider != null) {
                fillColor = colorProvider.downloadFillColor();
                strokeColor = colorProvider.downloadStrokeColor();
                progressColor = colorProvider.downloadProgressColor();
                textColor = colorProvider.downloadTextColor();
            }

            invalidate();
        }

        // The percentage is truncated to an int, so 0.357 becomes 35 and is formatted into the
        // label.
        text = ResourceValues.getString4("bqmm_downloaded", " %s %%", (int) (progress * 100f));
        this.progress = progress;

        // Bitmap allocation runs on the background handler; onDraw draws no bar until the buffer
        // exists.
        TaskScheduler.backgroundHandler.post(() -> updateProgressBuffer());
    }

    private void updateProgressBuffer()
    {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        if (w <= 0 || h <= 0) {
            return;
        }


        // A new bitmap is made only when none exists or the measured size changed, so repeated
        // progress updates reuse one bitmap.
        if (progressBuffer == null ||
                progressBuffer.first.getWidth() != w || progressBuffer.first.getHeight() != h) {
            Bitmap progressCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas progressCanvas = new Canvas(progressCanvasBitmap);
            progressBuffer = new Pair<>(progressCanvasBitmap, progressCanvas);
        }

    }


    private void createBackgroundBuffer()
    {
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        // A bitmap cannot be created for an empty size
        if (w <= 0 || h <= 0) {
            return;
        }

        Bitmap backgroundCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas backgroundCanvas = new Canvas(backgroundCanvasBitmap);
        RectF bg = new RectF(0, 0, w, h);

        backgroundCanvas.drawRoundRect(bg, cornerRadius, cornerRadius, fillPaint);
        backgroundBuffer = new Pair<>(backgroundCanvasBitmap, backgroundCanvas);

        // This runs on a background thread, so the redraw is requested with postInvalidate.
        postInvalidate();
    }

    private void drawStroke(final int w, final int h, Canvas canvas)
    {
        // Insetting by half a pixel keeps the whole 1 px stroke inside the bitmap.
        bounds.set(0.5f, 0.5f, w - 0.5f, h - 0.5f);
        textPaint.setColor(strokeColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1.0f);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, textPaint);
    }

    private void drawContent(final int w, final int h, Canvas canvas, final boolean animate)
    {
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(fillColor);
        bounds.set(0.0f, 0.0f, w, h);
        // With SRC_ATOP this repaints only the rounded fill and wipes the previous frame's text
        // and bar.
        canvas.drawRect(bounds, textPaint);

        textPaint.setTextSize(textSize);
        float textLeft = -1;
        float textBottom = -1;


        if (text != null) {
            textLeft = (w - textPaint.measureText(text)) / 2f;
            // ascent is negative, so this centres the text vertically: with h 40, ascent -13 and
            // descent 3, the baseline is at 25.
            textBottom = (h - textPaint.descent() - textPaint.ascent()) / 2;
            textPaint.setColor(textColor);
            canvas.drawText(text, textLeft, textBottom, textPaint);
        }

        // The field is read once, so one pair is used for the whole draw even if the background
        // task replaces it meanwhile.
        Pair<Bitmap, Canvas> progressCanvas = progressBuffer;

        if (animate && progress > 0f) {
            if (progressCanvas != null) {
                fillPaint.setColor(progressColor);
                // The bar width is w times progress, e.g. 70 px of a 200 px view at 0.35.
                progressCanvas.second.drawRect(new RectF(0, 0, w * progress, h), fillPaint);

                if (text != null) {
                    textPaint.setColor(fillColor);
                    // Because the bar bitmap is transparent past the bar, SRC_ATOP shows this text
                    // in the fill colour only over the filled part, which inverts the label there.
                    progressCanvas.second.drawText(text, textLeft, textBottom, textPaint);
                }

                // Drawing with textPaint keeps the bar inside the rounded shape.
                canvas.drawBitmap(progressCanvas.first, 0, 0, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Every measure pass posts a rebuild, so the background bitmap follows the new measured
        // size.
        TaskScheduler.backgroundHandler.post(() -> createBackgroundBuffer());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Pair<Bitmap, Canvas> backgroundCanvas = backgroundBuffer;

        // Nothing is drawn until the background task has built the buffer.
        if (backgroundCanvas == null) {
            return;
        }

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        switch (state) {
            case NORMAL:
                drawContent(w, h, backgroundCanvas.second, false);
                break;
            case DOWNLOADING:
                drawContent(w, h, backgroundCanvas.second, true);
                // Invalidating from onDraw keeps the view redrawing every frame while downloading.
                invalidate();
                break;
        }

        // The stroke is drawn last so the outline sits on top of the fill, text and bar.
        drawStroke(w, h, backgroundCanvas.second);
        canvas.drawBitmap(backgroundCanvas.first, 0, 0, null);
    }
}
