/*
 * Public entry point for analytics: static methods build page-view and count events and enqueue
 * them on the single INSTANCE. Records passed to handleRecord go to an EventDispatcher, which
 * saves them to the cache database. The UploadTask registered in the constructor later drains that
 * database in batches. pendingCount reports how many events are stored, and UploadCallback checks
 * it after a successful upload.
 */
package com.ixdetec.bqmmsdk.analytics;

import com.valnezo.data.JsonObjectWriter;
import com.valnezo.sdk.event.BaseUploader;
import com.valnezo.sdk.event.EventUploader;
import com.valnezo.task.TaskScheduler;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker extends BaseUploader<BQMMEvent, EventUploader.UploadKey> {

    /**
     * Start times in milliseconds, keyed by page name. A second startPageView for the same page
     * overwrites the first.
     */
    private static final Map<String, Long> pageStartTimes = new HashMap<String, Long>();

    public static final EventTracker INSTANCE = new EventTracker();
    private static final EventDispatcher dispatcher = new EventDispatcher();

    private EventTracker() {
        // Registers the batch uploader under the event-upload schedule key, so creating INSTANCE
        // is what sets up uploads.
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, new UploadTask(this));
    }

    private static BQMMEvent createEvent(String eventTitle, String eventType, String timestamp, HashMap<String, ?> params) {
        BQMMEvent e = new BQMMEvent();
        e.setEvent_title(eventTitle);
        e.setEvent_type(eventType);
        e.setTimestamp(timestamp);
        // A null map leaves event_param unset.
        if (params != null) {
            e.setEvent_param(new JSONObject(params).toString());
        }
        return e;

    }

    /**
     * Only a page with a recorded start produces an event. For example, a start at 10000 and an
     * end at 13500 give a pageView titled with the page name, with duration 3500 and timestamp
     * "13500". The entry is then removed, so a repeated end does nothing.
     */
    public static void endPageView(String pageName) {

        Long value = pageStartTimes.get(pageName);
        if (value != null && value != -1) {
            long endTime = System.currentTimeMillis();

            long gap = endTime - value;

            //log pageView
            HashMap<String, Long> params = new HashMap<String, Long>(1);
            params.put("duration", gap);


            BQMMEvent e = createEvent(pageName, "pageView", "" + endTime, params);
            pageStartTimes.remove(pageName);
            INSTANCE.enqueue(e);
        }

    }

    public static void startPageView(String pageName) {
        pageStartTimes.put(pageName, System.currentTimeMillis());
    }

    public static void countEvent(String eventName) {
        countEventWithParams(eventName, new BQMMEventParam());
    }

    public static void countEventWithParams(String eventName, BQMMEventParam param) {
        // This changes the caller's param object: count is forced to 1, so toParamMap always
        // includes it.
        param.setCount(1);
        BQMMEvent e = createEvent(eventName, "count",
                "" + System.currentTimeMillis(),
                EventDispatcher.toParamMap(param));

        INSTANCE.enqueue(e);
    }

    public static void countEventWithJson(String eventName, JsonObjectWriter jsonObjectWriter) {
        BQMMEvent e = new BQMMEvent();

        e.setEvent_title(eventName);
        e.setEvent_type("count");
        e.setTimestamp(String.valueOf(System.currentTimeMillis()));

        // A null writer gives an event with no params, and a count already in the JSON is kept as
        // is.
        if (jsonObjectWriter != null) {
            if (!jsonObjectWriter.json.has("count")) {
                jsonObjectWriter.putInt("count", 1);   //放入一个默认的count参数
            }
            e.setEvent_param(jsonObjectWriter.json.toString());
        }

        INSTANCE.enqueue(e);
    }


    @Override
    public void handleRecord(Object record) {
        dispatcher.dispatch((BQMMEvent)record);
    }

    @Override
    protected int pendingCount() {
        // The stored count is narrowed to int.
        return (int) com.ixdetec.bqmmsdk.cache.CacheDatabase.getInstance().countEvents();
    }
}
