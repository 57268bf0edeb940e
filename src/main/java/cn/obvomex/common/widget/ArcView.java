/*
 * Draws a ring gauge on a canvas: a background arc over a fixed sweep, a progress arc over part of
 * that sweep, and three text rows all centred on half the view's width. The rows are a top line
 * (with an optional icon), a currency symbol plus number, and a bottom line. The chained setters
 * only store values; setCurrentCount sets the number and the progress angle, then either redraws
 * at once or animates the sweep up from zero. onDraw paints in a fixed order: background arc,
 * progress arc, top text, number, bottom text. Drawing the top icon also records its hit
 * rectangle, which onTouchEvent uses to fire the click callback.
 */
package cn.obvomex.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.obvomex.common.R;
import cn.obvomex.common.util.DisplayUtils;

/**
 * 带数字的packman
 */
public class ArcView extends View {

    //圆环的颜色
    private int borderColor = ContextCompat.getColor(getContext(), R.color.color_f5f5f5);
    //圆环的宽度单位dip
    private float borderWidth = 38;
    //数字字体大小单位dip
    private float numberTextSize = 31;
    //数字的颜色
    private int numberTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);
    //货币符号字体大小单位dip
    private float moneyTextSize = 14;
    //货币符号颜色
    private int moneyTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);
    //上面文字字体大小单位dip
    private float topTextSize = 11;
    //上面文字字体颜色
    private int topTextColor = ContextCompat.getColor(getContext(), R.color.color_333333);
    //上面文字
    private String topText = "";
    //货币符号(默认人民币符号)
    private String moneyText = "¥";
    //下面文字字体大小
    private float bottomTextSize = 11;
    //下面文字字体颜色
    private int bottomTextColor = ContextCompat.getColor(getContext(), R.color.color_999999);
    //下面文字
    private String bottomText = "";
    //中间最大的文字
    private String stepNumber = "0";
    //开始画弧的角度,单位是角度,右边是0度,逆时针
    private float startAngle = 148;
    //最大角度范围,单位是180度的角度
    private float angleLength = 243;
    //当前角度范围,单位是180度的角度
    private float currentAngleLength = 0;
    //动画时长，默认1000
    private int animationLength = 1000;
    //当前动画
    private ValueAnimator mAnimator;
    //间隔
    private int offset = 3;

    //门票圆环的端点颜色
    private int[] mArcColors;
    //门票圆环的端点颜色的位置
    private float[] positions = new float[]{0f, 0.45f, 1f};
    //门票圆环颜色
    private int mArcColor = R.color.color_d12920;
    /**
     * topDrawable is painted to the right of the top text; drawableRect is its touch area,
     * computed in onDraw only while topDrawable is non-null, and it stays null until then.
     */
    private Drawable topDrawable;
    private Rect drawableRect;
    /**
     * 手指按下
     */
    private boolean isActionDown = false;


    /**
     * Fired by onTouchEvent when a touch both starts and ends inside drawableRect.
     */
    public interface OnPriceDescClickBack{
        void onPriceDescClick();
    }
    public OnPriceDescClickBack mClickBack;
    public ArcView(Context context) {
        super(context);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centre comes from integer division of the width, and the oval uses centre * 2 for both
        // width and height, so the ring is sized by width alone and inset by borderWidth in raw
        // pixels; width 400 with border 38 gives bounds (38,38)-(362,362).
        float centre = getWidth() / 2; //获取圆心的x坐标
        RectF oval = new RectF(0.0f + borderWidth, borderWidth, centre * 2 - borderWidth, centre * 2 - borderWidth); //用于定义的圆弧的形状和大小的界限
        drawArcBackBround(canvas, oval);
        drawArc(canvas, oval, centre);
        drawTextTopString(canvas, centre);
        drawTextNumber(canvas, centre);
        drawTextStepString(canvas, centre);
    }

    /**
     * 背景弧线
     */
    private void drawArcBackBround(Canvas canvas, RectF oval) {
        //闭合旋转圆的画笔
        Paint backBroundPaint = new Paint();
        backBroundPaint.setColor(borderColor); //设置圆环的颜色
        backBroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backBroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backBroundPaint.setStyle(Paint.Style.STROKE); //设置空心
        backBroundPaint.setAntiAlias(true); //消除锯齿
        backBroundPaint.setStrokeWidth(borderWidth); //设置圆环的宽度
        // Android sweeps positive angles clockwise from three o'clock with y pointing down, so the
        // defaults run from 148 to 391 (that is, 31) degrees, leaving a 117 degree gap around the
        // bottom.
        canvas.drawArc(oval, startAngle, angleLength, false, backBroundPaint);
    }


    /**
     * 绘制圆弧
     */
    private void drawArc(Canvas canvas, RectF oval, float centre) {
        //闭合旋转圆的画笔
        Paint arcPaint = new Paint();
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE); //设置空心
        arcPaint.setAntiAlias(true); //消除锯齿
        arcPaint.setStrokeWidth(borderWidth);  //设置画弧的宽度
        if (mArcColors != null) {
            // The gradient's stops are used only when positions is non-null and has as many
            // entries as the colours; otherwise null spreads the colours evenly. A SweepGradient
            // starts at three o'clock, not at startAngle.
            arcPaint.setShader(new SweepGradient(centre, centre, mArcColors, positions == null || mArcColors.length != positions.length ? null : positions));
        } else {
            // mArcColor holds a colour resource id, resolved on every draw, unlike borderColor,
            // which already holds a colour value.
            arcPaint.setColor(ContextCompat.getColor(getContext(), mArcColor));
        }
        // Only currentAngleLength degrees are drawn; that value is set by setCurrentCount or by
        // the running animator.
        canvas.drawArc(oval, startAngle, currentAngleLength, false, arcPaint);
    }

    /**
     * 绘制上面的字符串
     */
    private void drawTextTopString(Canvas canvas, float centre) {
        Paint paintText = new Paint();
        paintText.setTextSize(dipToPx(topTextSize));
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true); //消除锯齿
        paintText.setColor(topTextColor);
        Rect bounds = new Rect();
        // Null becomes "" so getTextBounds and drawText get a string.
        topText = !TextUtils.isEmpty(topText) ? topText : "";
        paintText.getTextBounds(topText, 0, topText.length(), bounds);
        // The baseline sits above the middle by the top text height plus the number height
        // (measured from stepNumber), then moves down by offset dp; with height 400, text 16,
        // number 44 and offset 6px, it lands at 200-16-44+6 = 146.
        canvas.drawText(topText, centre, getHeight() / 2 - bounds.height() - getFontHeight(dipToPx(numberTextSize)) + dipToPx(offset), paintText);
        //根据drawable中对象的大小，动态算出比例
        if (topDrawable != null) {
            Paint paint = new Paint();
            // The drawable is rasterised at its intrinsic size on every draw, so it needs a
            // positive intrinsic width and height for createBitmap. The bitmap keeps alpha unless
            // the drawable reports itself opaque.
            Bitmap bitmap = Bitmap.createBitmap(topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight(), topDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
            Canvas canvas1 = new Canvas(bitmap);
            topDrawable.draw(canvas1);
            // The hit box runs from 5 to 25 (through DisplayUtils.getPixel) left/above and
            // right/below the bitmap's top-left corner, whatever the drawable's size. That x is
            // centre plus 0.6 times the top text width.
            drawableRect = new Rect((int) (centre + getFontWidth(dipToPx(topTextSize), topText) * 0.6) - DisplayUtils.getPixel(getContext(), 5f), getHeight() / 2 - (bounds.height() * 2) - getFontHeight(dipToPx(numberTextSize)) - DisplayUtils.getPixel(getContext(), 5f)
                    , (int) (centre + getFontWidth(dipToPx(topTextSize), topText) * 0.6 + DisplayUtils.getPixel(getContext(), 25f)), getHeight() / 2 - (bounds.height() * 2) - getFontHeight(dipToPx(numberTextSize)) + DisplayUtils.getPixel(getContext(), 25f));
            // The bitmap's top-left is the same point the hit box is built around: twice the top
            // text height plus the number height above the middle.
            canvas.drawBitmap(bitmap, (float) (centre + getFontWidth(dipToPx(topTextSize), topText) * 0.6), getHeight() / 2 - (bounds.height() * 2) - getFontHeight(dipToPx(numberTextSize)), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the rest of the gesture, so
        // ACTION_UP arrives; touches outside the icon are consumed too.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Cleared on each press so an earlier press inside the icon cannot carry over.
            isActionDown = false;
            if (drawableRect != null && drawableRect.contains(x, y)) {
                isActionDown = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Only the down and up points are checked, so a finger that leaves the icon and comes
            // back before lifting still triggers the callback.
            if (drawableRect != null && drawableRect.contains(x, y) && isActionDown) {
                if (mClickBack != null) {
                    mClickBack.onPriceDescClick();
                }
            }
        }
        return true;
    }

    public void setOnPriceDescClickBack(ArcView.OnPriceDescClickBack clickBack){
        this.mClickBack = clickBack;
    }

    /**
     * 写数字
     */
    private void drawTextNumber(Canvas canvas, float centre) {
        Paint paintText = new Paint();
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true); //消除锯齿
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextSize(dipToPx(numberTextSize));
        // Replaces the bold face set above, so the number is drawn in regular sans-serif.
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        paintText.setTypeface(typeface);
        paintText.setColor(numberTextColor);
        Rect numberTextBounds = new Rect();
        paintText.getTextBounds(stepNumber, 0, stepNumber.length(), numberTextBounds);

        Paint moneyTextPaint = new Paint();
        moneyTextPaint.setTextSize(dipToPx(moneyTextSize));
        moneyTextPaint.setTextAlign(Paint.Align.CENTER);
        moneyTextPaint.setAntiAlias(true); //消除锯齿
        moneyTextPaint.setColor(moneyTextColor);
        Rect moneyTextBounds = new Rect();
        moneyText = !TextUtils.isEmpty(moneyText) ? moneyText : "";
        moneyTextPaint.getTextBounds(moneyText, 0, moneyText.length(), moneyTextBounds);
        // The number is centred half the symbol width right of centre, and the symbol half its own
        // width plus half the number width left of it; with symbol 10, number 60 and centre 200,
        // the symbol spans 160-170 and the number 175-235. The number's baseline is fixed at 5dp
        // below the middle, while the symbol uses offset.
        canvas.drawText(stepNumber, centre + (moneyTextBounds.width() / 2), getHeight() / 2 + dipToPx(5), paintText);
        canvas.drawText(moneyText, centre - (moneyTextBounds.width() / 2) - numberTextBounds.width() / 2, getHeight() / 2 + dipToPx(offset), moneyTextPaint);
    }

    /**
     * 画单位
     */
    private void drawMoneyStrig(Canvas canvas, float centre, float space) {
        Paint moneyPaint = new Paint();
        moneyPaint.setTextSize(dipToPx(moneyTextSize));
        moneyPaint.setTextAlign(Paint.Align.CENTER);
        moneyPaint.setAntiAlias(true); //消除锯齿
        moneyPaint.setColor(moneyTextColor);
        Rect bounds = new Rect();
        moneyPaint.getTextBounds(moneyText, 0, moneyText.length(), bounds);
        canvas.drawText(moneyText, centre - bounds.width() - space / 2, getHeight() / 2 + dipToPx(offset), moneyPaint);
    }


    /**
     * 绘制下面的字符串
     */
    private void drawTextStepString(Canvas canvas, float centre) {
        Paint paintText = new Paint();
        paintText.setTextSize(dipToPx(bottomTextSize));
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true); //消除锯齿
        paintText.setColor(bottomTextColor);
        Rect bounds = new Rect();
        bottomText = !TextUtils.isEmpty(bottomText) ? bottomText : "";
        paintText.getTextBounds(bottomText, 0, bottomText.length(), bounds);
        // Mirrors the top text: the bottom baseline sits the number height plus offset dp below
        // the middle.
        canvas.drawText(bottomText, centre, getHeight() / 2 + getFontHeight(dipToPx(numberTextSize)) + dipToPx(offset), paintText);
    }

    /**
     * 获取字体高度
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect bounds = new Rect();
        // The height measured is that of the current stepNumber at the given size, not a generic
        // glyph, so the text rows shift when the digits change.
        paint.getTextBounds(stepNumber, 0, stepNumber.length(), bounds);
        return bounds.height();
    }

    /**
     * Width of the given string at the given size with the default typeface; used to place the top
     * icon just right of the top text.
     */
    public int getFontWidth(float fontSize, String number) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect rect = new Rect();
        paint.getTextBounds(number, 0, number.length(), rect);
        return rect.width();
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 11dp at density 2.75 gives 30.25 + 0.5, which is 30px; -3dp
        // at 1.5 gives -4.5 - 0.5, which is -5px.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }


    /**
     * 设置当前步数
     *
     * @param totalCount   关数
     * @param currentCount 当前已通关关数
     * @param isAnimation  是否开启动画
     */
    public void setCurrentCount(int totalCount, int currentCount, boolean isAnimation) {
        // The displayed number is currentCount unclamped, while the angle clamps it to totalCount;
        // with 10 total and 4 current the arc is 243 * 0.4 = 97.2 degrees, and with 15 current it
        // shows 15 over the full 243.
        this.stepNumber = currentCount + "";
        //当前角度对应的关数
        int count = currentCount > totalCount ? totalCount : currentCount;
        //设置进度
        float currentAngle = angleLength * ((float) count / (float) totalCount);

        //开启动画
        if (isAnimation) {
            // Always animates from 0, not from the arc's previous length.
            setAnimation(0, currentAngle, animationLength);
        } else {
            currentAngleLength = currentAngle;
            invalidate();
        }
    }


    /**
     * 开启动画
     */
    private void setAnimation(float last, float current, int length) {
        // Cancelling the previous animator stops two animators from both writing
        // currentAngleLength.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(last, current);
        mAnimator = animator;
        animator.setDuration(length);
        animator.setTarget(currentAngleLength);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated angle and invalidates; onDraw reads the field on
                // the next pass.
                currentAngleLength = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }


    /**
     * None of the setters invalidate, so calling this after changing them makes the new values
     * show.
     */
    public void init() {
        invalidate();
    }

    /**
     * Every setter returns this for chaining and only takes effect on the next draw.
     */
    public ArcView setAnimationLength(int animationLength) {
        this.animationLength = animationLength;
        return this;
    }

    public ArcView setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public ArcView setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public ArcView setTopTextSize(float textSize) {
        this.topTextSize = textSize;
        return this;
    }

    public ArcView setTopTextColor(int textColor) {
        this.topTextColor = textColor;
        return this;
    }

    public ArcView setTopText(String string) {
        this.topText = string;
        return this;
    }

    /**
     * Setting a drawable also makes the icon area respond to taps once drawn.
     */
    public ArcView setTopDrawable(Drawable drawable) {
        this.topDrawable = drawable;
        return this;
    }


    public ArcView setNumberTextSize(float textSize) {
        this.numberTextSize = textSize;
        return this;
    }

    public ArcView setNumberTextColor(int textColor) {
        this.numberTextColor = textColor;
        return this;
    }

    public ArcView setMoneyTextSize(float textSize) {
        this.moneyTextSize = textSize;
        return this;
    }

    public ArcView setMoneyTextColor(int textColor) {
        this.moneyTextColor = textColor;
        return this;
    }

    public ArcView setMoneyText(String string) {
        this.moneyText = string;
        return this;
    }

    public ArcView setBottomTextSize(float textSize) {
        this.bottomTextSize = textSize;
        return this;
    }

    public ArcView setBottomTextColor(int textColor) {
        this.bottomTextColor = textColor;
        return this;
    }

    public ArcView setBottomText(String string) {
        this.bottomText = string;
        return this;
    }

    /**
     * Must not be null, since it is measured with length() on every draw.
     */
    public ArcView setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
        return this;
    }

    /**
     * The default positions have three stops, so they apply only to a three-colour array.
     */
    public ArcView setArcColors(int[] colors) {
        this.mArcColors = colors;
        return this;
    }

    public ArcView setArcPositions(float[] positions) {
        this.positions = positions;
        return this;
    }

    /**
     * Takes a colour resource id; it is used only when no colour array is set.
     */
    public ArcView setArcColor(int color) {
        this.mArcColor = color;
        return this;
    }

    /**
     * Offset in dp, converted with dipToPx where it is used.
     */
    public ArcView setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
