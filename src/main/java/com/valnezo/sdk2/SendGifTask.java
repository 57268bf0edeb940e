/*
 * Background task that loads a page of promotion GIFs for DTGifKeyboard.loadGifs and hands them to
 * the callback.
 */
package com.valnezo.sdk2;

import com.valnezo.common.api.ImageCallback;
import com.valnezo.sdk.model.credential.Credential;

final class SendGifTask implements Runnable {
    final Credential model;
    final int pageIndex;
    final boolean trending;
    final ImageCallback callback;

    SendGifTask(Credential model, int page, boolean sortBy, ImageCallback cb) {
        this.model = model;
        this.pageIndex = page;
        this.trending = sortBy;
        this.callback = cb;
    }

    @Override
    public void run() {
        // A secure model fetches trending GIFs without using its name; otherwise model.name is the
        // search word; count, page and the trending flag go to both calls.
        if (this.model.secure) {
            PromotionApi.fetchTrendingPromotionGifs(DTGifKeyboard.INSTANCE.requestQueue,
                    this.model.count, this.pageIndex, this.trending, this.callback);
        } else {
            PromotionApi.searchPromotionGifs(DTGifKeyboard.INSTANCE.requestQueue, this.model.name,
                    this.model.count, this.pageIndex, this.trending, this.callback);
        }
    }
}
