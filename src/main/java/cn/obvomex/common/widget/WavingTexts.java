/*
 * Draws a line of text as an Android view, either still or as a wave in which each character rises
 * and falls along one sine period, each starting a fixed radian offset after the previous one.
 * draw() picks the still or the wave rendering from the shared flags mInAnimation and
 * mRubbishDrawCount. While the wave runs, each frame derives its progress from the wall clock and
 * calls invalidate() to get the next frame. When a pass ends, the view posts itself to its
 * Handler, and run() starts the next pass after mWaveInterval milliseconds until stopAnim()
 * cancels it.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.obvomex.common.R;

public class WavingTexts extends View implements Runnable {
    private static final float PI = (float) Math.PI;
    private static final float PI_2 = PI * 2;

    private float mWaveAmplitude = 100; // wave height
    private String mWaveText;           // animation text
    private float mWaveTextSize;        // animation text size
    private int mWaveCycleTime;         // wave cycle time
    private float mTextHeight;          // the height of text
    private float mTextWidth;           // measured width of the whole text
    private int mTextNum = 3;           // text number
    private int mTextColor = Color.WHITE; // text color
    private Paint mPaint;
    private boolean mInAnimation = false;
    private float mTextRadianInterval; // the delay between the animations of adjacent characters, as a radian value
    /**
     * Zero or -1 means no pass has started, so the next wave frame takes the current time.
     */
    private long mAnimStartTime;    // the start time of the animation
    private Handler mHandler = new Handler();
    private int mWaveInterval;      // interval between two animations
    /**
     * Counts still frames left before the wave; -1 means none are pending.
     */
    private int mRubbishDrawCount = -1; // static frames to draw before the wave starts

    public WavingTexts(Context context) {
        super(context);
        init(context, null);
    }

    public WavingTexts(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WavingTexts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Without attributes the text stays unset and measureText() is not reached.
        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WavingTexts, 0, 0);
        mTextRadianInterval = ta.getFloat(R.styleable.WavingTexts_text_interval_radian_time, 0);
        mTextColor = ta.getColor(R.styleable.WavingTexts_text_color, Color.WHITE);
        mWaveAmplitude = ta.getDimension(R.styleable.WavingTexts_text_wave_amplitude, 1);
        mWaveCycleTime = ta.getInteger(R.styleable.WavingTexts_text_wave_time, 1000);
        mWaveInterval = ta.getInteger(R.styleable.WavingTexts_text_wave_interval_time, 10);
        mWaveText = ta.getString(R.styleable.WavingTexts_text);
        if (mWaveText == null) {
            mWaveText = "";
        }
        mWaveTextSize = ta.getDimension(R.styleable.WavingTexts_text_size, 0f);
        ta.recycle();

        mPaint.setColor(mTextColor);
        measureText();
    }

    public void setWaveText(String text) {
        mWaveText = text;
        measureText();
    }

    /**
     * Expects non-null text, since its length is read; layout is requested because the measured
     * size depends on the text.
     */
    private void measureText() {
        mTextNum = mWaveText.length();
        mPaint.setTextSize(mWaveTextSize);
        mTextWidth = mPaint.measureText(mWaveText);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs: height leaves room for the full wave travel above and below
        // the text.
        setMeasuredDimension((int) (mTextWidth + getPaddingLeft() + getPaddingRight()),
                (int) (mTextHeight + mWaveAmplitude * 2 + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // startAnim() sets this to 2, so two still frames are drawn, each invalidating, before the
        // wave starts.
        if (mRubbishDrawCount > 0) {
            mRubbishDrawCount--;
            silentWave(canvas);
            invalidate();
        } else if (!mInAnimation) {
            silentWave(canvas);
        } else {
            singleWave(canvas);
        }
    }

    private void singleWave(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Radians from the first character's rise to the last one's landing, e.g. 3 characters
        // with an interval of PI/2 give 2PI + PI = 3PI, so a 1000 ms cycle time lasts 1500 ms.
        float radianAnimLength = PI_2 + (mTextNum - 1) * mTextRadianInterval;
        long animCycleTime = (long) (mWaveCycleTime * radianAnimLength / PI_2);
        long currAnimTime = System.currentTimeMillis();

        if (mAnimStartTime <= 0) {
            mAnimStartTime = currAnimTime;
        }
        // Ends the pass and schedules run(); removing callbacks first keeps a single restart
        // pending. This frame then draws every character at rest and stops invalidating.
        if (mInAnimation && currAnimTime - mAnimStartTime > animCycleTime) {
            mAnimStartTime = -1;
            mInAnimation = false;
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, mWaveInterval);
        }

        // Progress Radian
        float animRadian = (currAnimTime - mAnimStartTime) * PI_2 / (mWaveCycleTime + 5e-5f);
        float textBaseX = 0;
        float textCenterY = viewHeight / 2f;
        for (int i = 0; i < mTextNum; i++) {
            // The -PI/2 shift makes each character start and end at -1, its lowest point, and peak
            // at +1 halfway through its own window.
            float textAnimRadian = (float) Math.sin(animRadian - mTextRadianInterval * i - PI / 2);
            if (!mInAnimation || animRadian < mTextRadianInterval * i || animRadian > mTextRadianInterval * i + PI_2) {
                textAnimRadian = -1;
            }
            // With an amplitude of 100 and a center of 150, the baseline moves between 200 at rest
            // and 100 at the peak.
            float textBaseY = textCenterY - textAnimRadian * mWaveAmplitude / 2;
            canvas.drawText(String.valueOf(mWaveText.charAt(i)), textBaseX, textBaseY, mPaint);
            // Characters sit at equal steps of the average width, not at their own glyph widths.
            textBaseX += (mTextWidth / (float) mWaveText.length());
        }

        if (mInAnimation) {
            invalidate();
        }
    }

    private void silentWave(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = viewHeight / 2f;
        // The still text's baseline is a fixed fraction below the center and does not depend on
        // the amplitude.
        canvas.drawText(mWaveText, 0, centerY + 0.16f * centerY, mPaint);
    }

    public void startAnim() {
        // Calls during a running pass are ignored.
        if (mInAnimation) {
            return;
        }
        mInAnimation = true;
        mRubbishDrawCount = 2;
        invalidate();
    }

    /**
     * Skips the still frames that startAnim() draws first.
     */
    public void restartAnim() {
        if (mInAnimation) {
            return;
        }
        mInAnimation = true;
        mRubbishDrawCount = -1;
        invalidate();
    }

    public void stopAnim() {
        mInAnimation = false;
        // Resetting the start time makes the next pass begin from the current time.
        mAnimStartTime = -1;
        mHandler.removeCallbacks(this);
        invalidate();
    }

    @Override
    public void run() {
        // Runs from the Handler once the interval after a pass has elapsed.
        restartAnim();
    }
}
