/*
 * Defines the analytics calls the app makes, covering sessions, profile sign-in and sign-off,
 * pages, events with an optional label or attributes, timed events, crash capture and location.
 * UmengAnalytics implements it.
 */
package com.obvomex.umeng.core.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {
    void onResume(Context context);

    void onPause(Context context);

    void onProfileSignIn(String userId);

    void onProfileSignIn(String provider, String userId);

    void onProfileSignOff();

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, Map<String, String> metaInfo);

    /**
     * In UmengAnalytics this records a start time that onEventValue uses when it is given no
     * positive duration.
     */
    void markEventStart(Context context, String eventId);

    void onEventValue(Context context, String eventId, Map<String, String> metaInfo, long milliseconds);

    void setCatchUncaughtExceptions(boolean enabled);

    void setLocation(double latitude, double longitude);
}
