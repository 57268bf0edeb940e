/*
 * Adapts a DTOutcomeListener to the AsyncCallback that GifDrawable uses for its load result,
 * passing success, and failure with its code and message, straight through to the listener.
 */
package com.valnezo.sdk.image3;

import com.valnezo.task.AsyncCallback;
import com.valnezo.sdk.visible.DTOutcomeListener;

class ForwardingCallback extends AsyncCallback {
    final GifDrawable owner;
    final DTOutcomeListener listener;

    ForwardingCallback(GifDrawable owner, ExecType execType, DTOutcomeListener listener) {
        super(execType);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    protected void onSuccess() {
        this.listener.onSuccess();
    }

    @Override
    public void onFailure(int i, String failure) {
        this.listener.onFailure(i, failure);
    }
}
