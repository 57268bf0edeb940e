package com.ixdetec.bqmmsdk.resources;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 每轮开始时圆点回到起点，动画结束时隐藏圆点
 */
class ProgressAnimationListener extends AnimatorListenerAdapter {
    final DownloadButton button;

    ProgressAnimationListener(DownloadButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        button.leftDotOffset = 0;
        button.rightDotOffset = 0;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        button.leftDotPaint.setAlpha(0);
        button.rightDotPaint.setAlpha(0);
        button.invalidate();
    }
}
