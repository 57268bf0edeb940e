/*
 * Draws a download control on top of the normal Button drawing, in three states. Idle shows a
 * stroked flat fill. Progress shows a hard-edged fill that grows from left to right, with text
 * that changes colour where the fill passes. Frozen shows a solid fill, the text and two animated
 * dots. Callers drive it with setState, setDisplayText and updateProgress. A 500 ms fade animator
 * eases animatedProgress toward downloadProgress, and a looping set of animators runs only while
 * frozen. drawBackground stores gradientPosition, which drawText reads afterwards, so the two must
 * run in that order.
 */
package com.ixdetec.bqmmsdk.resources;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.cache.LanguageUtil;

public class DownloadButton extends Button {
    private Context context;
    private int textSizePx;
    private Paint fillPaint;
    private volatile Paint textPaint;
    private int minProgress, maxProgress;
    /**
     * downloadProgress is the target set by updateProgress, and animatedProgress is the value
     * actually drawn, moved toward the target by ProgressUpdateListener. Both use the 0 to 100
     * scale.
     */
    float downloadProgress, animatedProgress = -1;
    private float roundRadius;
    private int state;
    private float strokeWidth = 1.0f;
    private RectF bounds;
    private float gradientPosition;
    private LinearGradient backgroundGradient;
    private LinearGradient textGradient;
    private CharSequence text;

    private int idleBackgroundColor = 0xFFFFFFFF;
    private int idleTextColor = 0xFF1AC6DF;
    int progressTextColor = 0xFFFFFFFF;
    private int completeBackgroundColor = 0xFFFFFFFF;
    private int progressFillColor = 0xFF1AC6DF;
    private int strokeColor = 0xFFCBCBCB;
    /**
     * Corner radius for the idle and progress shapes and for the stroke; the frozen fill uses
     * roundRadius instead.
     */
    final int cornerRadiusPx = DensityUtils.dp2px(8);
    private ValueAnimator fadeAnimator;
    private AnimatorSet stateAnimator;
    float leftDotOffset;
    float rightDotOffset;
    Paint leftDotPaint;
    Paint rightDotPaint;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the paints and animators stay unset, and onDraw also returns early
        // in that mode.
        if (isInEditMode()) return;
        this.context = context;
        // textSizePx is still 0 at this point of construction, so this branch always runs: 10sp
        // for English, 14sp otherwise.
        if (textSizePx == 0) {
            if ("English".equals(LanguageUtil.getLanguage())) {
                textSizePx = DensityUtils.sp2px(this.context, 10);
            } else {
                textSizePx = DensityUtils.sp2px(this.context, 14);
            }
        }
        initPaints();
        initAnimators();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the idle fill colour and leaves the View background untouched. Like the
        // other colour setters, it requests no redraw, so the change shows on the next draw.
        idleBackgroundColor = color;
    }

    public void setCompleteBackgroundColor(int color) {
        completeBackgroundColor = color;
    }

    public void setProgressFillColor(int color) {
        progressFillColor = color;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    private void initPaints() {
        minProgress = 0;
        maxProgress = 100;
        animatedProgress = 0;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(false);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSizePx);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, textPaint);
        }
        leftDotPaint = new Paint();
        leftDotPaint.setAntiAlias(true);
        leftDotPaint.setTextSize(textSizePx);
        rightDotPaint = new Paint();
        rightDotPaint.setAntiAlias(true);
        rightDotPaint.setTextSize(textSizePx);
        state = STATE_IDLE;
        invalidate();
    }

    private void initAnimators() {
        // One cycle lasts 1243 ms. tickAnimator counts from 0 to 1243 over that cycle, which
        // matches the tick ranges in firstDotAlpha and secondDotAlpha.
        int fadeDuration = 1243;
        ValueAnimator dotAnimator = ValueAnimator.ofFloat(0, 20);
        dotAnimator.addUpdateListener(new DotOffsetListener(this));
        dotAnimator.setDuration(fadeDuration);
        dotAnimator.setRepeatMode(ValueAnimator.RESTART);
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ValueAnimator tickAnimator = ValueAnimator.ofInt(0, fadeDuration).setDuration(fadeDuration);
        tickAnimator.addUpdateListener(new ProgressTickListener(this, tickAnimator));
        tickAnimator.addListener(new ProgressAnimationListener(this));
        tickAnimator.setRepeatMode(ValueAnimator.RESTART);
        tickAnimator.setRepeatCount(ValueAnimator.INFINITE);

        stateAnimator = new AnimatorSet();
        stateAnimator.playTogether(tickAnimator, dotAnimator);

        // Each updateProgress restarts this 0 to 1 animator, and while it runs
        // ProgressUpdateListener eases animatedProgress toward downloadProgress.
        fadeAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        fadeAnimator.addUpdateListener(new ProgressUpdateListener(this));
    }

    /**
     * The values are idle 0, progress 1 and frozen 2. Any other state draws neither background nor
     * text.
     */
    final static int STATE_IDLE = 0;
    final static int STATE_FREEZE = 2;
    final static int STATE_IDLE_WITH_PROGRESS = 1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()) return;
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    private void drawStroke(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadiusPx, cornerRadiusPx, paint);
    }

    private void drawBackground(Canvas canvas) {
        bounds = new RectF();
        // Computed once, from the first non-zero measured height, using integer division. Only the
        // frozen state uses it.
        if (roundRadius == 0) {
            roundRadius = getMeasuredHeight() / 2;
        }
        bounds.left = 1;
        bounds.top = 1;
        bounds.right = getMeasuredWidth() - 1;
        bounds.bottom = getMeasuredHeight() - 1;
        switch (state) {
            case STATE_FREEZE:
                fillPaint.setShader(null);
                fillPaint.setColor(completeBackgroundColor);
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, fillPaint);
                break;
            case STATE_IDLE_WITH_PROGRESS:
                // Colour stops at process and process + 0.001 make a hard edge. For example,
                // animatedProgress 40 gives 0.4, so on a 200px-wide button the fill colour covers
                // x 0 to 80 and completeBackgroundColor covers the rest.
                float process = animatedProgress / (maxProgress + 0.0f);
                this.gradientPosition = process;
                backgroundGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                        new int[]{progressFillColor, completeBackgroundColor},
                        new float[]{process, process + 0.001f},
                        Shader.TileMode.CLAMP);
                fillPaint.setColor(progressFillColor);
                fillPaint.setShader(backgroundGradient );
                drawStroke(canvas, strokeColor);
                canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, fillPaint);
                break;
            case STATE_IDLE:
                if (fillPaint.getShader() != null) {
                    fillPaint.setShader(null);
                }
                fillPaint.setColor(idleBackgroundColor);
                drawStroke(canvas, strokeColor);
                canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, fillPaint);
                break;
            default:
                break;
        }
    }

    private void drawText(Canvas canvas) {
        // Sets the baseline so the text is centred vertically: half the canvas height minus the
        // midpoint of ascent and descent.
        float x, y = canvas.getHeight() / 2 - (textPaint.descent() / 2 + textPaint.ascent() / 2);
        float textWidth;
        if (text == null) text = "";
        textWidth = textPaint.measureText(text.toString());
        switch (state) {
            case STATE_FREEZE:
                x = (getMeasuredWidth() - textWidth) / 2;
                textPaint.setColor(progressTextColor);
                canvas.drawText(text.toString(), x, y, textPaint);
                // two animated dots after the text
                canvas.drawCircle((getMeasuredWidth() + textWidth) / 2 + 4 + leftDotOffset, y, 4, leftDotPaint);
                canvas.drawCircle((getMeasuredWidth() + textWidth) / 2 + 24 + rightDotOffset, y, 4, rightDotPaint);
                break;
            case STATE_IDLE_WITH_PROGRESS:
                float progressX;
                float textGradientCenter;
                float textGradientStart;
                float textGradientEnd;
                float fillRatio;
                float gradientWidth;
                progressX = getMeasuredWidth() * gradientPosition;
                textGradientCenter = getMeasuredWidth() / 2;
                gradientWidth = textWidth / 2;
                textGradientStart = textGradientCenter - gradientWidth;
                textGradientEnd = getMeasuredWidth() / 2 + gradientWidth;
                // Equals (progressX - textGradientStart) / textWidth, the share of the text the
                // fill has already reached. With width 200, text 60 and position 0.5: progressX is
                // 100, start 70, end 130 and fillRatio 0.5, so the left half of the text takes
                // progressTextColor.
                fillRatio = (gradientWidth - getMeasuredWidth() / 2 + progressX) / textWidth;
                // Before the fill reaches the text, all of it uses the idle colour. Once the fill
                // passes its end, all of it uses the progress colour. In between, a hard-edged
                // gradient splits it.
                if (progressX <= textGradientStart) {
                    textPaint.setShader(null);
                    textPaint.setColor(idleTextColor);
                } else if (textGradientStart < progressX && progressX <= textGradientEnd) {
                    textGradient = new LinearGradient((getMeasuredWidth() - textWidth)/2, 0, (getMeasuredWidth() + textWidth)/2, 0,
                            new int[]{progressTextColor ,idleTextColor},
                            new float[]{fillRatio, fillRatio + 0.001f},
                            Shader.TileMode.CLAMP);
                    textPaint.setColor(idleTextColor);
                    textPaint.setShader(textGradient);
                } else {
                    textPaint.setShader(null);
                    textPaint.setColor(progressTextColor);
                }
                x = (getMeasuredWidth() - textWidth) / 2;
                canvas.drawText(text.toString(), x, y, textPaint);
                break;
            case STATE_IDLE:
                textPaint.setShader(null);
                textPaint.setColor(idleTextColor);
                x = (getMeasuredWidth() - textWidth) / 2;
                canvas.drawText(text.toString(), x, y, textPaint);
                break;
        }
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
            // Nothing happens when the state is unchanged. The frozen state starts the dot and
            // tick loops, and the other two states cancel them.
            if (state == STATE_FREEZE) {
                stateAnimator.start();
            } else if (state == STATE_IDLE) {
                stateAnimator.cancel();
            } else if (state == STATE_IDLE_WITH_PROGRESS) {
                stateAnimator.cancel();
            }
        }
    }

    public void setDisplayText(CharSequence charSequence) {
        text = charSequence;
        invalidate();
    }

    public void updateProgress(String originText, float downloadProgress) {
        if (downloadProgress >= minProgress && downloadProgress <= maxProgress) {
            // Within 0 to 100, the text becomes the progress label (" 37 %" with the default
            // format) and the fade animator is started. start() restarts it from the beginning
            // even while it runs, so each update eases from the value currently drawn.
            text = ResourceValues.getString4("bqmm_downloaded", " %s %%", (int) downloadProgress);
            this.downloadProgress = downloadProgress;
            if (fadeAnimator.isRunning()) {
                fadeAnimator.start();
            } else {
                fadeAnimator.start();
            }
        } else if (downloadProgress < minProgress) {
            // Below the range, both values are reset and the caller's text is restored.
            animatedProgress = 0;
            this.downloadProgress = 0;
            text = originText;
            invalidate();
        } else if (downloadProgress > maxProgress) {
            // Above the range, the drawn progress is pinned to 100 and the label is appended to
            // originText; downloadProgress is left unchanged.
            animatedProgress = 100;
            text = originText + ResourceValues.getString4("bqmm_downloaded", " %s %%", (int)downloadProgress);
            invalidate();
        }
    }

    public void stopAnimations() {
        // Cancels both animators and detaches the listeners added directly to the set and to the
        // fade animator.
        stateAnimator.cancel();
        stateAnimator.removeAllListeners();
        fadeAnimator.cancel();
        fadeAnimator.removeAllListeners();
    }

    @Override
    public void setTextColor(int color) {
        // Changes only the idle text colour; Button's own text colour is left as it is.
        this.idleTextColor = color;
    }

    public void setProgressTextColor(int color) {
        this.progressTextColor = color;
    }

    /**
     * Alpha of the first dot at a tick of the 1243 ms cycle. It rises from 0 to 255 over ticks 0
     * to 83, holds 255 up to 1000, falls back to 0 by 1083 and stays 0 up to 1243; tick 41 gives
     * 125. Ticks outside 0 to 1243 give 255.
     */
    final int firstDotAlpha(int tick) {
        int alpha;
        if (tick >= 0 && tick <= 83) {
            alpha = (int) (255 / (83 - 0.0) * (tick - 0.0));
        } else if (83 < tick && tick <= 1000){
            alpha = 255;
        } else if (1000 < tick && tick <= 1083){
            alpha = (int) (255 / (1000 - 1083.0) * (tick - 1083));
        } else if (1083 < tick && tick <= 1243){
            alpha = 0;
        } else {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * Same shape as firstDotAlpha, 160 ticks later: 0 until 160, rising to 255 by 243, holding to
     * 1160 and falling to 0 by 1243; tick 200 gives 122.
     */
    final int secondDotAlpha(int tick) {
        int alpha;
        if (tick >= 0 && tick <= 160) {
            alpha = 0;
        } else if (160 < tick && tick <= 243){
            alpha = (int) (255 / (243 - 160.0) * (tick - 160.0));
        } else if (243 < tick && tick <= 1160){
            alpha = 255;
        } else if (1160 < tick && tick <= 1243){
            alpha = (int) (255 / (1160 - 1243.0) * (tick - 1243));
        } else {
            alpha = 255;
        }
        return alpha;
    }
}
