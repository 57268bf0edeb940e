/*
 * Singleton uploader that keeps event records in an EventLogStore and sends them in batches.
 * Records given to enqueue reach the log through handleRecord on the background handler. init
 * registers upload as the EVENT_UPLOAD scheduler callback. Each run reads up to 200 records and
 * posts those that share the first record's app id and open id as one JSON body, then
 * UploadCallback commits the batch or leaves it in place. key must be set before a run that finds
 * records, because its fields sign the request.
 */
package com.valnezo.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.ads.core.PlatformApi;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUploader extends BaseUploader<EventRecord, EventUploader.UploadKey> {

    private EventLogStore eventLog;

    public static final EventUploader INSTANCE = new EventUploader();

    @Override
    public void init(Context context) {
        // The log store is created before the callback that reads from it is registered.
        eventLog = new EventLogStore(context);
        super.init(context);
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.EVENT_UPLOAD, () -> upload());
    }

    private void upload() {
        EventLogStore.EventReader reader = eventLog.createReader();
        List<EventRecord> records = reader.readBatch(200);
        if (records.size() > 0) {
            try {
                JSONObject body = new JSONObject();
                // The batch is grouped by the first record's pair. Records with other pairs are
                // left out of event_list and re-added by removeRecords after a successful upload.
                String appId = records.get(0).getAppId();
                String openId = records.get(0).getOpenId();
                body.put("app_id", appId);
                body.put("openid", openId);
                JSONArray eventList = new JSONArray();
                for (EventRecord record : records) {
                    if (TextUtils.equals(record.getAppId(), appId) &&
                            TextUtils.equals(record.getOpenId(), openId)) {
                        // Stored event text that is not valid JSON throws JSONException, which
                        // drops the whole run to the reset below without sending.
                        eventList.put(new JSONObject(record.getEventJson()));
                    }
                }
                body.put("event_list", eventList);
                RequestExecutor.postBody(
                        "https://apis.zenith.example/private/v2/event/callback",
                        PlatformApi.signEventCallback(key.appId, key.openId, openId),
                        body.toString().getBytes(),
                        new UploadCallback(this, AsyncCallback.ExecType.Background, reader, records, appId, openId),
                        new ResponseParser.JsonResponseParser());
                // Once a request has been sent, UploadCallback does the reset instead.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No records left.
            TaskScheduler.touch(TaskScheduler.ScheduleKey.EVENT_UPLOAD);
        }
        TaskScheduler.reset(TaskScheduler.ScheduleKey.EVENT_UPLOAD);
    }

    @Override
    public void handleRecord(Object record) {
        // Runs on the background handler through PostTask; the cast expects only EventRecord
        // instances to be enqueued.
        eventLog.add((EventRecord) record);
    }

    @Override
    protected int pendingCount() {
        return eventLog.pendingCount();
    }

    /**
     * App id and open id passed to PlatformApi.signEventCallback to sign each upload request.
     */
    public static class UploadKey {
        public final String appId;
        public final String openId;

        public UploadKey(String appId, String openId) {
            this.appId = appId;
            this.openId = openId;
        }
    }
}
