/*
 * Runs on the main handler after a successful preload and calls onSuccess only if the weakly held
 * callback still exists.
 */
package com.valnezo.store.recommend;

import com.valnezo.sdk.OnSuccessCallback;

class SuccessNotifier implements Runnable {
    final RetryingLoadCallback owner;

    SuccessNotifier(RetryingLoadCallback retryingLoadCallback) {
        this.owner = retryingLoadCallback;
    }

    public void run() {
        OnSuccessCallback callback = (OnSuccessCallback) owner.weakReference.get();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
