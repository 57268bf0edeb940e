/*
 * Receives hot keywords for DTGifKeyboard.fetchLocation and forwards them to a ResultCallback,
 * posting lists to the main thread through LocationDeliver.
 */
package com.valnezo.sdk2;

import com.valnezo.core.api.KeywordsCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.listener.ResultCallback;

import java.util.List;

final class LocationListener implements KeywordsCallback {
    final ResultCallback delegate;

    LocationListener(ResultCallback cb) {
        this.delegate = cb;
    }

    @Override
    public void onLocations(List<String> list) {
        TaskScheduler.mainHandler.post(new LocationDeliver(this, list));
    }

    @Override
    public void onError(int errCode, String message) {
        // Unlike lists, errors reach the delegate directly on whatever thread reports them.
        this.delegate.onError(errCode, message);
    }
}
