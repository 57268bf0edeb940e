/*
 * On each frame, moves button.animatedProgress toward downloadProgress by the fade animator's
 * fraction of the remaining gap, then redraws. From 0 toward 50, a fraction of 0.2 gives 10.
 */
package com.ixdetec.bqmmsdk.resources;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadButton button;

    ProgressUpdateListener(DownloadButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float)animation.getAnimatedValue();
        button.animatedProgress = (button.downloadProgress - button.animatedProgress) * animatedValue + button.animatedProgress;
        button.invalidate();
    }
}
