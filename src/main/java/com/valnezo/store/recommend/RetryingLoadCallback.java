/*
 * Handles the result of an emoji preload request. Success merges the returned map into
 * EmojiCache's shared map and posts a SuccessNotifier to the main handler. Failure posts a
 * RetryRunnable to the main handler after retryDelay ms.
 */
package com.valnezo.store.recommend;

import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.ads.core.ResultListener;
import com.valnezo.task.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

final class RetryingLoadCallback implements ResultListener {
    final WeakReference weakReference;
    final int retryDelay;
    /**
     * The requested keys, kept so that a retry asks for the same set.
     */
    final HashSet names;

    RetryingLoadCallback(WeakReference weakReference, int i, HashSet hashSet) {
        this.weakReference = weakReference;
        this.retryDelay = i;
        this.names = hashSet;
    }

    @Override
    public void onResult(Map<String, PromotionInfo> map) {
        EmojiCache.cache.putAll(map);
        TaskScheduler.mainHandler.post(new SuccessNotifier(this));
    }

    @Override
    public void onFailure(int i, String str) {
        TaskScheduler.mainHandler.postDelayed(new RetryRunnable(this, i, str), retryDelay);
    }
}
