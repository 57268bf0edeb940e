package com.ixdetec.bqmmsdk.resources;

import android.animation.ValueAnimator;

/**
 * 按动画时刻设置两个圆点的透明度
 */
class ProgressTickListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton button;
    final ValueAnimator animator;

    ProgressTickListener(DownloadButton button, ValueAnimator animator) {
        this.button = button;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int tick = (Integer) animator.getAnimatedValue();
        button.leftDotPaint.setAlpha(button.firstDotAlpha(tick));
        button.rightDotPaint.setAlpha(button.secondDotAlpha(tick));
        button.invalidate();
    }
}
