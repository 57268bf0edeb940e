/*
 * Valuation widget that stacks a dotted background image and an ArcView in a FrameLayout; the arc
 * is added second, so it draws on top. The constructor reads the ValuationArcView styleable
 * attributes, falls back to built-in defaults, and hands the values to the arc view through its
 * chained setters. onMeasure sizes the image to the measured width and the arc view to that width
 * divided by 1.2, pushed down by a top margin. It measures a second time only when those sizes
 * change. Count values go straight to the arc view through setCurrentCount.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.obvomex.common.R;

/**
 * 估值动画
 */
public class ValuationArcView extends FrameLayout {

    private ImageView mImageView;
    private ArcView mStepArcView;
    private int mWidth;
    private int mHeight;
    /**
     * Derived in onMeasure from the measured width and read by setChildViewSize, so it is only
     * valid after a measure pass.
     */
    private int mChildViewWidth;
    private Context mContext;
    private int mChildTop;


    public ValuationArcView(Context context) {
        this(context, null);
    }

    public ValuationArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValuationArcView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        //1. 拿到自定义属性的结果集
        TypedArray ty = mContext.obtainStyledAttributes(attrs, R.styleable.ValuationArcView);
        int animationLength = ty.getInt(R.styleable.ValuationArcView_animationLength, 1000);
        //起始值弧的宽度
        float borderArcWidth = ty.getFloat(R.styleable.ValuationArcView_borderArcWidth, 38f);
        //起始值弧的颜色
        int borderColor = ty.getColor(R.styleable.ValuationArcView_borderColor, ContextCompat.getColor(getContext(), R.color.color_f5f5f5));
        //数字文字大小
        float numberTextSize = ty.getFloat(R.styleable.ValuationArcView_numberTextSize, 31f);
        //数字文字颜色
        int numberTextColor = ty.getColor(R.styleable.ValuationArcView_numberTextColor, ContextCompat.getColor(getContext(), R.color.color_333333));
        //钱的文字
        String moneyText = ty.getString(R.styleable.ValuationArcView_moneyText);
        //钱的文字大小
        float moneyTextSize = ty.getFloat(R.styleable.ValuationArcView_moneyTextSize, 14f);
        //钱的文字颜色
        int moneyTextColor = ty.getColor(R.styleable.ValuationArcView_moneyTextColor, ContextCompat.getColor(getContext(), R.color.color_333333));
        //顶部文字大小
        float topTextSize = ty.getFloat(R.styleable.ValuationArcView_topTextSize, 11f);
        //顶部文字颜色
        int topTextColor = ty.getColor(R.styleable.ValuationArcView_topTextColor, ContextCompat.getColor(getContext(), R.color.color_333333));
        //顶部文字
        String topText = ty.getString(R.styleable.ValuationArcView_topText);
        //底部文字大小
        float bottomTextSize = ty.getFloat(R.styleable.ValuationArcView_bottomTextSize, 11f);
        //底部文字颜色
        int bottomTextColor = ty.getColor(R.styleable.ValuationArcView_bottomTextColor, ContextCompat.getColor(getContext(), R.color.color_999999));
        //底部文字
        String bottomText = ty.getString(R.styleable.ValuationArcView_bottomText);
        //文字上下偏移
        int offset = ty.getInt(R.styleable.ValuationArcView_offset, 3);
        //文字上部图片
        Drawable topDrawable = ty.getDrawable(R.styleable.ValuationArcView_topDrawable);
        // Released once every value has been read; the typed array must not be used after this.
        ty.recycle();
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        // Asks to fill the parent with centered gravity.
        ValuationArcView.this.setLayoutParams(params2);

        //虚拟图片的属性
        mImageView = new ImageView(mContext);
        mImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.arcview_dotted));
        // Added without params, so the FrameLayout's default params apply until onMeasure
        // overwrites their sizes.
        this.addView(mImageView);
        //动画图片的属性
        mStepArcView = new ArcView(mContext);
        this.addView(mStepArcView);
        // An empty or missing money text falls back to "¥", and missing top and bottom texts fall
        // back to an empty string. Each setter returns the arc view so the calls can be chained.
        mStepArcView
                //动画时长
                .setAnimationLength(animationLength)
                //起始值弧的宽度
                .setBorderWidth(borderArcWidth)
                //起始值弧的颜色
                .setBorderColor(borderColor)
                //数字文字大小
                .setNumberTextSize(numberTextSize)
                //数字文字颜色
                .setNumberTextColor(numberTextColor)
                //钱的文字大小
                .setMoneyTextSize(moneyTextSize)
                //钱的文字颜色
                .setMoneyTextColor(moneyTextColor)
                //钱的文字
                .setMoneyText(TextUtils.isEmpty(moneyText) ? "¥" : moneyText)
                //顶部文字大小
                .setTopTextSize(topTextSize)
                //顶部文字颜色
                .setTopTextColor(topTextColor)
                //顶部文字
                .setTopText(TextUtils.isEmpty(topText) ? "" : topText)
                //底部文字大小
                .setBottomTextSize(bottomTextSize)
                //底部文字颜色
                .setBottomTextColor(bottomTextColor)
                //底部文字
                .setBottomText(TextUtils.isEmpty(bottomText) ? "" : bottomText)
                //文字上下偏移
                .setOffset(offset)
                //顶部文字图片
                .setTopDrawable(topDrawable);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass fixes the measured width, from which the child sizes are derived.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        //用view的0.833倍作为内部的子控件的尺寸
        mChildViewWidth = (int) (mWidth / 1.2);
        //用view的top减去child的相应值的top求出偏移值
        mChildTop = (int) ((mWidth - mChildViewWidth) / 1.5);
        // With a measured width of 360 px, the arc view becomes a 360 / 1.2 = 300 px square with a
        // top margin of (360 - 300) / 1.5 = 40 px; the height is not used. Comparing with the
        // stored widths means the params are rewritten and measured again only when the width
        // changes, not on every pass.
        if (mImageView.getLayoutParams().width != mWidth
                || mStepArcView.getLayoutParams().width != mChildViewWidth) {
            setChildViewSize();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Makes the image a square of the full width and the arc view a smaller square, both centered,
     * with the arc shifted down by mChildTop. The caller measures again so the new params take
     * effect.
     */
    private void setChildViewSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        params.height = mWidth;
        params.width = mWidth;
        params.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(params);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mStepArcView.getLayoutParams();
        params1.topMargin = mChildTop;
        params1.height = mChildViewWidth;
        params1.width = mChildViewWidth;
        params1.gravity = Gravity.CENTER;
        mStepArcView.setLayoutParams(params1);
    }

    /**
     * Passes both values and the range flag straight to the arc view; this class keeps no copy of
     * them.
     */
    public void setCurrentCount(int firstValue, int lastValue, boolean isRange) {
        if (mStepArcView != null) {
            mStepArcView.setCurrentCount(firstValue, lastValue, isRange);
        }
    }

    /**
     * Gives callers direct access to the arc view and its setters.
     */
    public ArcView getArcView() {
        return mStepArcView;
    }
}
