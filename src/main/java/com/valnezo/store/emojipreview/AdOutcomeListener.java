/*
 * Hands the result of an ad open request for one page back to the preview panel, always on the
 * main thread. Success and failure take the same path. Each marks an open result as pending,
 * stores whether it succeeded, then asks the panel to report the open for the ad under the page
 * type's key.
 */
package com.valnezo.store.emojipreview;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.keyboard.tab.PageItem;

class AdOutcomeListener implements DTOutcomeListener {

    final EmojiPreviewPanel page;
    final PromotionInfo ad;
    final PageItem item;

    AdOutcomeListener(EmojiPreviewPanel page, PromotionInfo ad, PageItem item) {
        this.page = page;
        this.ad = ad;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        PromotionInfo ad = this.ad;
        PageItem item = this.item;
        TaskScheduler
            .runOnMain(
                () -> applyAllowed(
                    ad,
                    item
                )
            );
    }

    private void applyAllowed(PromotionInfo ad, PageItem p) {
        // The pending flag and the success flag are both set before reportOpen runs, so the panel
        // already sees the final outcome when it reports.
        page.hasPendingOpen = true;
        page.openSuccess = true;
        page.reportOpen(
            ad,
            p.pageType.key
        );
    }

    @Override
    public void onFailure(int code, String message) {
        PromotionInfo ad = this.ad;
        PageItem item = this.item;
        TaskScheduler
            .runOnMain(
                () -> applyDenied(
                    ad,
                    item
                )
            );
    }

    private void applyDenied(PromotionInfo ad, PageItem p) {
        page.hasPendingOpen = true;
        page.openSuccess = false;
        page.reportOpen(
            ad,
            p.pageType.key
        );
    }
}
