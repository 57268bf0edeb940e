/*
 * Receives the trending request result for a DTImageView. On success it posts a DispatchTask
 * carrying this callback, with its view and request id, and the promotion to the main handler;
 * failures are ignored.
 */
package com.valnezo.sdk.image3;

import com.valnezo.task.TaskScheduler;
import com.valnezo.ads.core.CallbackListener;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.sdk.widget.DTImageView;

final class ViewLoadCallback implements CallbackListener {
    final DTImageView view;
    final int requestId;

    ViewLoadCallback(DTImageView view, int requestId) {
        this.view = view;
        this.requestId = requestId;
    }

    @Override
    public void success(Promotion promotion) {
        TaskScheduler.mainHandler.post(new DispatchTask(this, promotion));
    }

    @Override
    public void fail(int i, String failure) {
    }
}
