/*
 * Holds the result list for a paged image feed, either trending or a search query, and merges each
 * delivered page with at most one ad entry. loadTrending and search clear the list and start two
 * requests side by side, an ad and the first image page. Their callbacks share one-element arrays,
 * so whichever finishes second goes through deliverIfReady to onPageLoaded. loadMore fetches
 * images only. pendingRequest names the single request whose answer is still wanted; starting any
 * load replaces it, and replies for any other request are dropped.
 */
package com.valnezo.sdk.loader;

import android.text.TextUtils;

import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.common.data.DataUtils;
import com.valnezo.sdk.callback2.SizedImage;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.model.credential.Credential;

import java.util.ArrayList;

public class ResultLoader {
    /**
     * Image entries in arrival order, plus any ad entry placed by onPageLoaded; loadTrending and
     * search empty it, while loadMore appends to it.
     */
    public final ArrayList<ResultItem> items = new ArrayList();
    private int pageSize;
    /**
     * Picks the quarter ad spaces and is handed to each ResultItem, where it selects the fixed ad
     * size.
     */
    private boolean quarter;
    private Listener listener;
    /**
     * The request whose reply is still awaited. It is null once that request has been answered or
     * has failed, which turns any later reply for it into a no-op.
     */
    private Credential pendingRequest = null;

    /**
     * These four fields describe the last delivered page and are copied from its request in
     * onPageLoaded; loadMore builds the next request from them.
     */
    private int page = 0;
    private boolean trending = false;
    private String query = null;
    private boolean hasMore = true;

    public ResultLoader(int pageSize, boolean quarter) {
        this.pageSize = pageSize;
        this.quarter = quarter;
    }

    public void loadTrending() {
        items.clear();
        page = 0;
        hasMore = true;

        // The ad callback and the image callback receive these same array instances, so each side
        // can see the other's result; the two flags record which side has finished.
        final boolean[] adLoaded = {false};
        final OverlayData[] response = {null};
        final AdSlot[] responseData = {null};
        final boolean[] imagesLoaded = {false};
        final PromotionImage[][] images = {null};

        // The first page has count 1, so a later loadMore asks for 2.
        Credential request = new Credential(true, null, 1);
        pendingRequest = request;

        DTGifKeyboard.requestAd(quarter ? AdSpaceConfig.AdSpace.QUARTER_TRENDING : AdSpaceConfig.AdSpace.OVERLAY_TRENDING_LIST, new TrendingCallback(this, adLoaded, response, responseData, request, imagesLoaded, images));
        // Trending always asks for full-size images, while search passes the caller's flag.
        DTGifKeyboard.loadGifs(request, quarter, pageSize, true, new TrendingBatchCallback(this, imagesLoaded, images, adLoaded, response, responseData, request));
    }

    public void search(String query, boolean fullSize) {
        items.clear();
        page = 0;
        hasMore = true;

        final boolean[] adLoaded = {false};
        final OverlayData[] response = {null};
        final AdSlot[] responseData = {null};
        final boolean[] imagesLoaded = {false};
        final PromotionImage[][] images = {null};

        Credential request = new Credential(false, query, 1);
        pendingRequest = request;

        DTGifKeyboard.requestAd(quarter ? AdSpaceConfig.AdSpace.QUARTER_SEARCH : AdSpaceConfig.AdSpace.OVERLAY_SEARCH_LIST, new SearchCallback(this, adLoaded, response, responseData, request, imagesLoaded, images));
        DTGifKeyboard.loadGifs(request, quarter, pageSize, fullSize, new SearchBatchCallback(this, imagesLoaded, images, adLoaded, response, responseData, request));
    }

    /**
     * Each side calls this when it finishes, and only the second caller sees both flags true.
     * Example: if the images land first, this call sees adLoaded false and does nothing; the ad
     * callback's call later passes both checks and delivers the page.
     */
    final void deliverIfReady(boolean adLoaded, OverlayData response, AdSlot responseData, Credential request, boolean imagesLoaded, PromotionImage[] images) {
        if (adLoaded && imagesLoaded) {
            onPageLoaded(request, response, responseData, images);
        }
    }

    public void loadMore() {
        if (!hasMore) return;
        // The trending flag and query are those of the last delivered page. After reset, or before
        // any page has arrived, this asks for page 1 with trending false and no query.
        Credential request = new Credential(trending, query, page + 1);
        pendingRequest = request;
        // No ad is requested here, and PageCallback passes null ad data, so follow-up pages never
        // insert an ad.
        DTGifKeyboard.loadGifs(request, quarter, pageSize, true, new PageCallback(this, request));
    }

    final synchronized void onPageLoaded(Credential request, OverlayData response, AdSlot responseData, PromotionImage[] images) {
        // Drops replies for requests that were superseded or already answered; TextUtils.equals
        // treats two nulls as equal.
        if (pendingRequest == null || !TextUtils.equals(request.encoded, pendingRequest.encoded)) {
            return;
        }
        boolean adLoaded = false;

        for (PromotionImage imgData : images) {
            if (imgData == null) continue;
            items.add(new ResultItem(quarter, request, imgData));
        }

        if (!items.isEmpty() && response != null) {
            // Only insert the ad item when no image of type 2 is already in the list
            for (ResultItem resultItem : items) {
                if(resultItem != null && resultItem.source != null && resultItem.source.imageType == 2) {
                    adLoaded = true;
                    break;
                }
            }
            if (!adLoaded) {
                // The ad position counts from one here, so position 3 puts the ad at index 2.
                DataUtils.insertAt(responseData.position - 1, items, new ResultItem(quarter, request, response, responseData));
            }
        }

        pendingRequest = null;
        trending = request.secure;
        query = request.name;
        page = request.count;
        // A short page ends paging. With pageSize 20, a page of 20 leaves hasMore true and a page
        // of 13 turns it off; null entries still count toward the length.
        hasMore = images.length == pageSize;
        if (listener != null) {
            // The listener gets the raw batch, nulls included, not the built items.
            listener.onLoaded(this, images);
        }
    }

    /**
     * This runs the same staleness check as onPageLoaded. On a match it only clears the pending
     * request, so page, query and the list stay as they were.
     */
    synchronized void onLoadFailed(Credential request) {
        if (pendingRequest == null || !TextUtils.equals(request.encoded, pendingRequest.encoded)) {
            return;
        }
        pendingRequest = null;
        if (listener != null) {
            listener.onError();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clears only the paging position and mode; items and hasMore are left unchanged.
     */
    public void reset() {
        page = 0;
        trending = false;
        query = null;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public boolean isTrending() {
        return trending;
    }

    public String getQuery() {
        return query;
    }

    public int getPageSize() {
        return pageSize;
    }

    public interface Listener {
        void onLoaded(ResultLoader results, PromotionImage[] images);

        void onError();
    }

    /**
     * A list entry that is either an image, with source set and the ad fields null, or an ad, with
     * source null and response and responseData set.
     */
    public static class ResultItem implements SizedImage {
        public final PromotionImage source;
        public final OverlayData response;
        public final AdSlot responseData;
        public final Credential request;
        private final boolean landscape;

        private ResultItem(boolean landscape, Credential request, PromotionImage source) {
            this.landscape = landscape;
            this.request = request;
            this.source = source;
            this.response = null;
            this.responseData = null;
        }

        private ResultItem(boolean landscape, Credential request, OverlayData response, AdSlot responseData) {
            this.landscape = landscape;
            this.request = request;
            this.source = null;
            this.response = response;
            this.responseData = responseData;
        }

        @Override
        public void readSize(int[] size) {
            if (source != null) {
                source.readSize(size);
            } else {
                // Ad entries have no image to measure, so a fixed size is written: 400 by 400 when
                // the loader's quarter flag is set, otherwise 750 by 280.
                size[0] = landscape ? 400 : 750;
                size[1] = landscape ? 400 : 280;
            }
        }
    }
}
