/*
 * Implements AnalyticsTracker by passing each call on to Umeng's MobclickAgent with the same
 * arguments. Timed events work differently: markEventStart stores the current NTP time in
 * preferences under the event id, and onEventValue uses that stored start to work out a duration
 * when the caller gives none. onEvent with attributes falls back to the plain event when the map
 * is null.
 */
package com.obvomex.umeng.sdk;

import android.content.Context;

import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.util.NTPTime;

import com.umeng.analytics.MobclickAgent;

import com.obvomex.umeng.core.analytics.AnalyticsTracker;

import java.util.Map;

public class UmengAnalytics implements AnalyticsTracker {

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    public void onProfileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> metaInfo) {
        // A null map goes to the two-argument overload instead of being passed on.
        if (metaInfo != null) {
            MobclickAgent.onEvent(context, eventId, metaInfo);
        } else {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public void markEventStart(Context context, String eventId) {
        // The key is registered with PrefManager before the first write. A later mark for the same
        // id overwrites the start time.
        if (!PrefManager.isContainKey(eventId)) {
            PrefManager.registerKey(eventId);
        }
        PrefHelper.put(eventId, NTPTime.currentTimeMillis());
    }

    @Override
    public void onEventValue(Context context, String eventId, Map<String, String> metaInfo, long milliseconds) {
        try {
            // A positive duration from the caller wins. For example, with a start of 10,000, a
            // current time of 12,500 and a duration of 0 passed in, 2,500 ms is sent. With no
            // stored start, or a stored value of 0 or less, the value passed in is sent unchanged.
            if (milliseconds <= 0 && PrefManager.isContainKey(eventId)) {
                long starttime = PrefHelper.getLong(eventId);
                if (starttime > 0) {
                    milliseconds = NTPTime.currentTimeMillis() - starttime;
                }
            }
            // The long is cast to int, so a duration above Integer.MAX_VALUE ms wraps. The stored
            // start is not cleared, so later calls measure from the same mark.
            MobclickAgent.onEventValue(context, eventId, metaInfo, (int) milliseconds);
        } catch (Exception e) {
            // Any failure, from preferences or from the SDK, is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void setCatchUncaughtExceptions(boolean enabled) {
        MobclickAgent.setCatchUncaughtExceptions(enabled);
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        MobclickAgent.setLocation(latitude, longitude);
    }
}
