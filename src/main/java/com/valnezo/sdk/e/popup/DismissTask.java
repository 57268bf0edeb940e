/*
 * When run, removes the given TimedPopup as an activity listener.
 */
package com.valnezo.sdk.e.popup;

import com.valnezo.sdk2.DTGifKeyboard;

class DismissTask implements Runnable {
    final TimedPopup popup;

    DismissTask(TimedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        DTGifKeyboard.removeActivityListener(popup);
    }
}
