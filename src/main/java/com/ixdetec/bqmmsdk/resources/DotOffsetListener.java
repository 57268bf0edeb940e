package com.ixdetec.bqmmsdk.resources;

import android.animation.ValueAnimator;

/**
 * 冻结状态下两个圆点的位移：0..20 像素
 */
class DotOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton button;

    DotOffsetListener(DownloadButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        button.leftDotOffset = offset;
        button.rightDotOffset = offset;
        button.invalidate();
    }
}
