/*
 * Handles the server's answer for one upload batch. With error_code 0, only events that were not
 * sent are written back; with any other code the whole batch is saved again. Transport failures go
 * instead to a FailureTask posted on the background handler. Every path through handleResponse
 * ends by resetting the upload schedule.
 */
package com.ixdetec.bqmmsdk.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class UploadCallback extends HttpRequest.Callback {

    final UploadTask task;

    /**
     * Holds the whole polled batch so that either outcome can write events back; openId picks out
     * which of them were sent.
     */
    final List events;
    final String openId;
    final CacheDatabase store;

    UploadCallback(UploadTask task, AsyncCallback.ExecType execType,
                   List events, String openId, CacheDatabase store)
    {
        super(execType);
        this.task = task;
        this.events = events;
        this.openId = openId;
        this.store = store;
    }

    @Override
    protected void onSuccess(Object value) { handleResponse((JSONObject) value); }

    protected void handleResponse(JSONObject value) {
        // Records that a write-back already ran, so the catch does not save the batch twice. If
        // something throws after saving, such as pendingCount, nothing is saved again.
        boolean saved = false;
        try {
            // A response without an integer error_code throws. The catch then logs it and puts the
            // batch back, and the finally block resets the schedule.
            int status = value.getInt("error_code");
            if (status == 0) {
                // put back the events of other users, they were not part of this upload
                ArrayList<BQMMEvent> newq = new ArrayList<BQMMEvent>();
                for (BQMMEvent ee : (List<BQMMEvent>) events) {
                    if (!TextUtils.equals(ee.getOpen_id(), openId)) {
                        newq.add(ee);
                    }
                }

                store.saveEvents(newq);
                saved = true;

                // When the store is empty after the write-back, the schedule is touched, just as
                // UploadTask does on an empty poll.
                if (task.tracker.pendingCount() <= 0) {
                    TaskScheduler.touch(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD);
                }
            } else {
                Log.w("DT", "Upload failure, status: " + status +
                        "; message: " + value.optString("msg"));
                store.saveEvents(events);
                saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!saved) {
                store.saveEvents(events);
            }
        } finally {
            TaskScheduler.reset(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD);
        }
    }

    @Override
    public void onFailure(int status_code, String msg) {
        TaskScheduler.backgroundHandler.post(
                new FailureTask(this, status_code, msg));
    }
}
