/*
 * Hands the result of one follow-up page load to its ResultLoader. A batch of images goes to
 * onPageLoaded with no ad data, and a failure goes to onLoadFailed, each in a runnable posted to
 * the background handler.
 */
package com.valnezo.sdk.loader;

import com.valnezo.common.api.ImageCallback;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.model.credential.Credential;

class PageCallback implements ImageCallback {
    final ResultLoader owner;
    final Credential request;

    PageCallback(ResultLoader owner, Credential request) {
        this.owner = owner;
        this.request = request;
    }

    private void forwardBatch(Credential request, PromotionImage[] images) {
        owner.onPageLoaded(request, null, null, images);
    }

    @Override
    public void onSuccess(PromotionImage[] images) {
        TaskScheduler.backgroundHandler.post(() -> forwardBatch(request, images));
    }

    private void forwardCancel(Credential request) {
        owner.onLoadFailed(request);
    }

    @Override
    public void onFailure(int code, String message) {
        // The code and message are dropped, because the loader only needs the request to match it
        // against its pending one.
        TaskScheduler.backgroundHandler.post(() -> forwardCancel(request));
    }
}
