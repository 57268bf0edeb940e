/*
 * Ends a move started by MoveToTopClickListener: success and failure both hide the settings view's
 * loading overlay, and the failure code and message go unused.
 */
package com.valnezo.store.collection;

import com.valnezo.sdk.visible.DTOutcomeListener;

class MoveOutcomeListener implements DTOutcomeListener {
    final MoveToTopClickListener clickListener;

    MoveOutcomeListener(MoveToTopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess() {
        clickListener.view.hideLoading();
    }

    @Override
    public void onFailure(int code, String message) {
        clickListener.view.hideLoading();
    }
}
