/*
 * Reports whether a promotion banner image opened, tracking an "open_suc" or "open_fail" ad event
 * for the shop banner. Both callbacks post to the main-thread handler before reporting. Each
 * report is sent only while the URL captured at construction equals the owning BannerView's
 * currentUrl, which is reassigned whenever the centre page is bound again.
 */
package com.valnezo.store.widget2;

import android.os.Handler;
import android.text.TextUtils;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;

class BannerClickListener implements DTOutcomeListener {
    final BannerView owner;
    final String url;
    final PromotionInfo data;

    BannerClickListener(BannerView view, String url, PromotionInfo info) {
        this.owner = view;
        this.url = url;
        this.data = info;
    }

    @Override
    public void onSuccess() {
        Handler handler = TaskScheduler.mainHandler;
        handler.post(() -> BannerClickListener.this.reportOpenSuccess(this.url, this.data));
    }

    private void reportOpenSuccess(String url, PromotionInfo info) {
        if (TextUtils.equals(url, this.owner.currentUrl)) {
            DTGifKeyboard.trackAdEvent(info.guid, "open_suc", "shop_banner", null, url);
        }
    }

    @Override
    public void onFailure(int errorCode, String error) {
        Handler handler = TaskScheduler.mainHandler;
        handler.post(() -> BannerClickListener.this.reportOpenFailure(this.url, this.data));
    }

    private void reportOpenFailure(String url, PromotionInfo info) {
        if (TextUtils.equals(url, this.owner.currentUrl)) {
            DTGifKeyboard.trackAdEvent(info.guid, "open_fail", "shop_banner", null, url);
        }
    }

}
