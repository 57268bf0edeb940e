/*
 * Every message delivered on the given looper resets the owning banner's carousel, which starts
 * its automatic page turn.
 */
package com.valnezo.store.widget2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BannerHandler extends Handler {
    final BannerView owner;

    BannerHandler(BannerView view, Looper looper) {
        super(looper);
        owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.carousel.reset();
    }
}
