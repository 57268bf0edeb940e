/*
 * Completion handler for one upload request; it holds the reader and the batch the request covers.
 * A JSON response with status 0 commits the reader's position through removeRecords. Any other
 * status, or a response without a status, leaves the log position as it was, so the same records
 * are read again. Each outcome ends by resetting the EVENT_UPLOAD schedule, and onFailure does
 * that on the background handler.
 */
package com.valnezo.sdk.event;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback extends HttpRequest.Callback {

    final EventUploader owner;
    final EventLogStore.EventReader batch;
    final List records;
    final String appId;
    final String openId;

    UploadCallback(EventUploader owner, AsyncCallback.ExecType exec, EventLogStore.EventReader batch, List records, String appId, String openId) {
        super(exec);
        this.owner = owner;
        this.batch = batch;
        this.records = records;
        this.appId = appId;
        this.openId = openId;
    }

    @Override
    protected void onSuccess(Object response) {
        // The cast relies on the JsonResponseParser that EventUploader passes with the request.
        handleResponse((JSONObject) response);
    }

    protected void handleResponse(JSONObject response) {
        try {
            // A missing or non-numeric status throws JSONException, which is logged and handled
            // like a failed upload.
            int status = response.getInt("status");
            if (status == 0) {
                batch.removeRecords(records, appId, openId);
                // pendingCount returns 0 when the log is drained or -1 when its positions have
                // crossed, and both cases touch the schedule.
                if (owner.pendingCount() <= 0) {
                    TaskScheduler.touch(TaskScheduler.ScheduleKey.EVENT_UPLOAD);
                }
            } else {
                Log.w("DT", "Upload failure, status: " + status +
                        "; message: " + response.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TaskScheduler.reset(TaskScheduler.ScheduleKey.EVENT_UPLOAD);
    }

    @Override
    public void onFailure(int errCode, String errMessage) {
        TaskScheduler.backgroundHandler.post(() -> {
            Log.w("DT", "Failure, code: " + errCode + "reason: " + errMessage);
            TaskScheduler.reset(TaskScheduler.ScheduleKey.EVENT_UPLOAD);
        });
    }
}
