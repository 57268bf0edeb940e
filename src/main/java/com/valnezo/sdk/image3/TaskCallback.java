/*
 * Passes load success to its DisplayTask. Failures are dropped, so a failed load never leads to
 * the overlay being shown.
 */
package com.valnezo.sdk.image3;

import com.valnezo.sdk.visible.DTOutcomeListener;

final class TaskCallback implements DTOutcomeListener {
    final ImageDisplayer.DisplayTask task;

    TaskCallback(ImageDisplayer.DisplayTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        this.task.onSuccess();
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
