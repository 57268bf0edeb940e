/*
 * Runs on the background handler after an HTTP failure: it logs the code and reason, writes the
 * whole polled batch back to the store, and resets the upload schedule so a later run can retry.
 */
package com.ixdetec.bqmmsdk.analytics;

import android.util.Log;

import com.valnezo.task.TaskScheduler;

class FailureTask implements Runnable {

    final UploadCallback callback;

    final int code;
    final String reason;

    FailureTask(UploadCallback callback, int code, String reason) {
        this.callback = callback;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        Log.w("DT", "Failure, code: " + code + "reason: " + reason);
        callback.store.saveEvents(callback.events);
        TaskScheduler.reset(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD);
    }
}
