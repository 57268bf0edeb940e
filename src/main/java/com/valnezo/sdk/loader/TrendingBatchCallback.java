/*
 * Handles the image half of the trending first-page load, with the same flow as the search image
 * callback. Success stores the batch and marks this side done in the shared arrays, then calls
 * deliverIfReady with the ad side's current state, so the page is delivered only if the ad has
 * already answered. Failure reports the request to onLoadFailed. Both outcomes run on the
 * background handler.
 */
package com.valnezo.sdk.loader;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.common.api.ImageCallback;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.model.credential.Credential;

class TrendingBatchCallback implements ImageCallback {
    final ResultLoader owner;
    /**
     * loaded and batches belong to this image side. ready, results and responses are the ad side's
     * done flag and data, read at the moment this batch arrives.
     */
    final boolean[] loaded;
    final PromotionImage[][] batches;
    final boolean[] ready;
    final OverlayData[] results;
    final AdSlot[] responses;
    final Credential request;

    TrendingBatchCallback(ResultLoader owner, boolean[] loaded, PromotionImage[][] batches, boolean[] ready, OverlayData[] results, AdSlot[] responses, Credential request) {
        this.owner = owner;
        this.loaded = loaded;
        this.batches = batches;
        this.ready = ready;
        this.results = results;
        this.responses = responses;
        this.request = request;
    }

    private void deliverBatch(boolean[] loaded, PromotionImage[][] batches, PromotionImage[] images, boolean[] ready, OverlayData[] results, AdSlot[] responses, Credential request) {
        loaded[0] = true;
        batches[0] = images;
        owner.deliverIfReady(ready[0], results[0], responses[0], request, true, images);
    }

    @Override
    public void onSuccess(PromotionImage[] images) {
        TaskScheduler.backgroundHandler.post(() -> deliverBatch(loaded, batches, images, ready, results, responses, request));
    }

    private void onCancelled(Credential request) {
        owner.onLoadFailed(request);
    }

    @Override
    public void onFailure(int code, String message) {
        TaskScheduler.backgroundHandler.post(() -> onCancelled(request));
    }
}
