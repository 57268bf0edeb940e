/*
 * Runs after a failed preload once the retry delay has passed, and does nothing if the callback
 * has been collected.
 */
package com.valnezo.store.recommend;

import com.valnezo.sdk.OnSuccessCallback;

class RetryRunnable implements Runnable {
    final RetryingLoadCallback owner;
    final int errorCode;
    final String errorMessage;

    RetryRunnable(RetryingLoadCallback retryingLoadCallback, int i, String str) {
        this.owner = retryingLoadCallback;
        this.errorCode = i;
        this.errorMessage = str;
    }

    public void run() {
        OnSuccessCallback callback = (OnSuccessCallback) owner.weakReference.get();
        if (callback != null) {
            // Delays double from 3000 ms. Once the request carrying 384000 ms fails, 384000 is not
            // below 300000, so onFailure is called instead of another request.
            if (owner.retryDelay < 300000) {
                EmojiCache.requestLoad(owner.names, owner.weakReference, owner.retryDelay * 2);
            } else {
                callback.onFailure(errorCode, errorMessage);
            }
        }
    }
}
