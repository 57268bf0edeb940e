/*
 * Handles the ad half of the trending first-page load. Whether the ad loads or fails, it marks its
 * side done in the arrays shared with the image callback and calls deliverIfReady. A loaded ad is
 * stored first, so the image side can pass it along if the images finish later. A failure delivers
 * null ad data, so the trending page still appears without an ad. The work runs in runnables
 * posted to the background handler.
 */
package com.valnezo.sdk.loader;

import com.valnezo.thirdparty.AdCallback;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.model.credential.Credential;

class TrendingCallback implements AdCallback {
    final ResultLoader owner;
    /**
     * loaded, results and responses belong to this ad side, while ready and batches are the image
     * side's done flag and images.
     */
    final boolean[] loaded;
    final OverlayData[] results;
    final AdSlot[] responses;
    final Credential request;
    final boolean[] ready;
    final PromotionImage[][] batches;

    TrendingCallback(ResultLoader owner, boolean[] loaded, OverlayData[] results, AdSlot[] responses, Credential request, boolean[] ready, PromotionImage[][] batches) {
        this.owner = owner;
        this.loaded = loaded;
        this.results = results;
        this.responses = responses;
        this.request = request;
        this.ready = ready;
        this.batches = batches;
    }

    private void deliverResult(boolean[] loaded, OverlayData[] results, OverlayData response, AdSlot[] responses, AdSlot responseData, Credential request, boolean[] ready, PromotionImage[][] batches) {
        loaded[0] = true;
        results[0] = response;
        responses[0] = responseData;
        owner.deliverIfReady(true, results[0], responses[0], request, ready[0], batches[0]);
    }

    @Override
    public void onAdLoaded(OverlayData response, AdSlot responseData) {
        TaskScheduler.backgroundHandler.post(() -> deliverResult(loaded, results, response, responses, responseData, request, ready, batches));
    }

    private void deliverFailure(boolean[] loaded, Credential request, boolean[] ready, PromotionImage[][] batches) {
        loaded[0] = true;
        // batches[0] is still null if the images have not arrived yet, but then ready[0] is false
        // and nothing is delivered.
        owner.deliverIfReady(true, null, null, request, ready[0], batches[0]);
    }

    @Override
    public void onFailure(int code, String message) {
        TaskScheduler.backgroundHandler.post(() -> deliverFailure(loaded, request, ready, batches));
    }
}
