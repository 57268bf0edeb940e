/*
 * Scheduled job that drains up to 200 stored events and sends the ones that belong to one user. It
 * converts each matching event to JSON, parsing its stored param string back into an object. It
 * then posts an UploadRequest to the store manager's cache handler, paired with an UploadCallback
 * that holds the full batch.
 */
package com.ixdetec.bqmmsdk.analytics;

import org.json.JSONObject;
import android.text.TextUtils;

import com.valnezo.data.JsonArrayWriter;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.store.StoreManager;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.List;

class UploadTask implements Runnable {

    final EventTracker tracker;

    UploadTask(EventTracker tracker) { this.tracker = tracker; }

    @Override
    public void run() {
        CacheDatabase store = CacheDatabase.getInstance();

        List<BQMMEvent> events = store.pollEvents(200);
        // With nothing stored, the schedule is touched and reset and no request is sent.
        if (events == null || events.size() <= 0) {
            TaskScheduler.touch(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD);
            TaskScheduler.reset(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD);
            return;
        }

        // one upload only carries the events of the first event's user
        final String openId = events.get(0).getOpen_id();
        JsonArrayWriter evts = new JsonArrayWriter();
        for (BQMMEvent ee : events) {
            if (!TextUtils.equals(openId, ee.getOpen_id())) {
                continue;
            }

            JsonObjectWriter json = new JsonObjectWriter();
            json.putValue("event_title", ee.getEvent_title());
            json.putValue("event_type", ee.getEvent_type());
            json.putValue("timestamp", ee.getTimestamp());
            // Events without params get no event_param key at all, rather than an empty object.
            if (!TextUtils.isEmpty(ee.getEvent_param())) {
                JSONObject paramJson = JsonObjectWriter.parseJsonObject(ee.getEvent_param());
                json.putValue("event_param", paramJson);
            }
            evts.addObject(json);
        }

        StoreManager.getCache()
                .obtainMessage(0, new UploadRequest(this,
                        new UploadCallback(this, AsyncCallback.ExecType.Background,
                                events, openId, store),
                        evts.values, openId))
                .sendToTarget();
    }
}
