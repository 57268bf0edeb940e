/*
 * Stand-in for Baidu mobile statistics' StatService (百度统计; the SDK ships from Baidu, not from a
 * registry): keeps its settings and every event and page call it is given, in memory; nothing is
 * sent. Events before start() are kept too, as the SDK caches them.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatService {

    /** One call kept: kind ("event", "event_start", "event_end", "event_duration", "page_start", "page_end"). */
    public static class Record {
        public final String kind;
        public final String id;
        public final String label;
        public final Map<String, String> attributes;
        public final long value;

        Record(String kind, String id, String label, Map<String, String> attributes, long value) {
            this.kind = kind;
            this.id = id;
            this.label = label;
            this.attributes = attributes == null ? null : new LinkedHashMap<>(attributes);
            this.value = value;
        }

        @Override
        public String toString() {
            return kind + " " + id + (label != null ? " " + label : "") + (attributes != null ? " " + attributes : "")
                    + (value != 0 ? " " + value : "");
        }
    }

    private static final List<Record> records = new ArrayList<>();
    private static String appKey;
    private static String appChannel;
    private static boolean debugOn;
    private static int exceptionLogFlags;
    private static int logSenderDelayed;
    private static boolean started;
    private static boolean authorized;

    private static synchronized void keep(String kind, String id, String label, Map<String, String> attributes, long value) {
        records.add(new Record(kind, id, label, attributes, value));
    }

    public static synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    public static synchronized void clearRecords() {
        records.clear();
    }

    public static synchronized void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
    }

    public static synchronized void setAppKey(String key) {
        appKey = key;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getAppChannel() {
        return appChannel;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    /** Exception-log switch (1 = Java exceptions). */
    public static void setOn(Context context, int flags) {
        exceptionLogFlags = flags;
    }

    public static void setLogSenderDelayed(int seconds) {
        logSenderDelayed = seconds;
    }

    /** The id Baidu shows for a test device: this device's ANDROID_ID. */
    public static String getTestDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Starts the statistics session; refused (false) without an app key, as the SDK does. */
    public static synchronized void start(Context context) {
        started = appKey != null && !appKey.isEmpty();
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized void setAuthorizedState(Context context, boolean state) {
        authorized = state;
    }

    public static synchronized boolean isAuthorized() {
        return authorized;
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep("event", eventId, label, null, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        keep("event", eventId, label, attributes, acc);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        keep("event_start", eventId, label, null, 0);
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        keep("event_end", eventId, label, attributes, 0);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds, Map<String, String> attributes) {
        keep("event_duration", eventId, label, attributes, milliseconds);
    }

    public static void onPageStart(Context context, String pageName) {
        keep("page_start", pageName, null, null, 0);
    }

    public static void onPageEnd(Context context, String pageName) {
        keep("page_end", pageName, null, null, 0);
    }
}
