/*
 * Passes each success and fail call unchanged to the wrapped listener, on whatever thread calls
 * it; DTGifKeyboard.requestTrending wraps listeners in it.
 */
package com.valnezo.sdk2;

import com.valnezo.ads.core.CallbackListener;
import com.valnezo.digest.promotion.Promotion;

final class DelegatingCallback implements CallbackListener {
    final CallbackListener delegate;

    DelegatingCallback(CallbackListener listener) {
        this.delegate = listener;
    }

    @Override
    public void success(Promotion promotion) {
        this.delegate.success(promotion);
    }

    @Override
    public void fail(int errCode, String message) {
        this.delegate.fail(errCode, message);
    }
}
