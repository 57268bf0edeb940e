/*
 * Continues a GIF load after the whitelist check in DTGifKeyboard.loadGifs.
 */
package com.valnezo.sdk2;

import com.valnezo.core.api.BooleanCallback;
import com.valnezo.common.api.ImageCallback;
import com.valnezo.api.model.promotion.PromotionImage;

final class ResultHandler implements BooleanCallback {
    final Runnable task;
    final ImageCallback failureCallback;

    ResultHandler(Runnable cb, ImageCallback failureCb) {
        this.task = cb;
        this.failureCallback = failureCb;
    }

    @Override
    public void onResult(boolean valid) {
        if (valid) {
            DTGifKeyboard.INSTANCE.handler.post(this.task);
        } else {
            // A rejected keyword yields an empty array through onSuccess rather than a failure,
            // and the task never runs.
            this.failureCallback.onSuccess(new PromotionImage[0]);
        }
    }
}
