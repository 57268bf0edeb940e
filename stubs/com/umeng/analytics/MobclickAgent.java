/*
 * Stand-in for Umeng's MobclickAgent (the Umeng analytics SDK is not served by a registry here):
 * keeps every event, page and profile call it is given, in order, in memory; nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One call kept: its kind ("event", "event_value", "page_start", ...), id, attributes, value. */
    public static class Record {
        public final String kind;
        public final String id;
        public final Map<String, String> attributes;
        public final long value;

        Record(String kind, String id, Map<String, String> attributes, long value) {
            this.kind = kind;
            this.id = id;
            this.attributes = attributes == null ? null : new LinkedHashMap<>(attributes);
            this.value = value;
        }

        @Override
        public String toString() {
            return kind + " " + id + (attributes != null ? " " + attributes : "") + (value != 0 ? " " + value : "");
        }
    }

    private static final List<Record> records = new ArrayList<>();
    private static boolean catchUncaughtExceptions = true;
    private static double[] location;

    private static synchronized void keep(String kind, String id, Map<String, String> attributes, long value) {
        records.add(new Record(kind, id, attributes, value));
    }

    /** What was kept so far, oldest first. */
    public static synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    public static synchronized void clearRecords() {
        records.clear();
    }

    public static void onResume(Context context) {
        keep("resume", context.getClass().getName(), null, 0);
    }

    public static void onPause(Context context) {
        keep("pause", context.getClass().getName(), null, 0);
    }

    public static void onProfileSignIn(String userId) {
        keep("sign_in", userId, null, 0);
    }

    public static void onProfileSignIn(String provider, String userId) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("provider", provider);
        keep("sign_in", userId, map, 0);
    }

    public static void onProfileSignOff() {
        keep("sign_off", null, null, 0);
    }

    public static void onPageStart(String pageName) {
        keep("page_start", pageName, null, 0);
    }

    public static void onPageEnd(String pageName) {
        keep("page_end", pageName, null, 0);
    }

    public static void onEvent(Context context, String eventId) {
        keep("event", eventId, null, 0);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("label", label);
        keep("event", eventId, map, 0);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        keep("event", eventId, map, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        keep("event_value", eventId, map, du);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }

    public static void setLocation(double latitude, double longitude) {
        location = new double[]{latitude, longitude};
    }

    public static double[] getLocation() {
        return location;
    }
}
