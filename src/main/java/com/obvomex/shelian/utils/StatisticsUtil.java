/*
 * Sends each analytics call to two backends: Baidu's StatService and Umeng's tracker from
 * UmengManager. initStatistics configures and starts StatService with the channel and key, then
 * initialises Umeng. The push methods forward events, timed events, durations and page views to
 * both backends. Timed events keep their start attributes in preferences under eventId + "_key",
 * so pushEventEnd can report them when the end call brings none.
 */
package com.obvomex.shelian.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.util.ChannelReader;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import com.baidu.mobstat.StatService;

import java.util.Map;

public class StatisticsUtil {

    public final static String TAG = "Android 统计";
    public static String ATTRBUTE_KEY_END = "_key";

    /**
     * Used as the StatService label wherever a caller gives none.
     */
    public static String LABEL = "-";
    public static int ACC = 1;
    public static int SENDER_DELAYED = 0;

    public static void initStatistics(String mtjAppKey, String umengAppKey) {
        // The channel, key and switches are all set before start is called, and authorisation is
        // set right after it.
        StatService.setAppChannel(AppContext.getAppContext(),
                ChannelReader.getChannel(AppContext.getAppContext()), true);
        StatService.setAppKey(mtjAppKey);
        StatService.setDebugOn(false);
        StatService.setOn(AppContext.getAppContext(), 1);
        StatService.setLogSenderDelayed(SENDER_DELAYED);

        Dog.d(TAG, "百度统计测试设备ID: " + StatService.getTestDeviceId(AppContext.getAppContext()));

        StatService.start(AppContext.getAppContext());
        StatService.setAuthorizedState(AppContext.getAppContext(), true);

        // Umeng is initialised last, with its own key.
        UmengManager.getInstance().initUmeng(AppContext.getAppContext(),umengAppKey);

    }

    public static void pushEvent(Context context, String eventId) {
        pushEvent(context, eventId, null);
    }

    public static void pushEvent(Context context, String eventId, Map<String, String> attributes) {
        // Example: a map {"id":"7"} takes the attributes path on both backends, while null or an
        // empty map sends only the event id (plus LABEL for StatService).
        if (attributes != null && attributes.size() > 0) {
            Dog.d(TAG, "事件ID：" + eventId + "，事件属性:" + JsonUtils.toJsonString(attributes));
            StatService.onEvent(context, eventId, LABEL, ACC, attributes);
            UmengManager.getStatisticsTools().onEvent(context,eventId,attributes);
        } else {
            Dog.d(TAG, "事件ID：" + eventId);
            StatService.onEvent(context, eventId, LABEL);
            UmengManager.getStatisticsTools().onEvent(context,eventId);
        }
    }

    public static void pushEventStart(Context context, String eventId) {
        pushEventStart(context, eventId, null);
    }

    public static void pushEventStart(Context context, String eventId, Map<String, String> attributes) {

        Dog.d(TAG, "事件ID：" + eventId + "---开始浏览：");
        // With attributes, their JSON is stored under eventId + "_key". Without attributes, an
        // existing entry is blanked so a later end call does not reuse the attributes of an
        // earlier run. Example: "play" with {"id":"7"} stores the JSON under "play_key", and a
        // later start of "play" with null stores "" there.
        if (!TextUtils.isEmpty(eventId) && attributes != null) {
            String attrkey = eventId + ATTRBUTE_KEY_END;
            // The key is registered with PrefManager the first time it is seen, before PrefHelper
            // writes it.
            if (!PrefManager.isContainKey(attrkey)) {
                PrefManager.registerKey(attrkey);
            }
            PrefHelper.put(attrkey, JsonUtils.toJsonString(attributes));
        } else if (!TextUtils.isEmpty(eventId) && PrefManager.isContainKey(eventId + ATTRBUTE_KEY_END)) {
            PrefHelper.put(eventId + ATTRBUTE_KEY_END, "");
        }
        StatService.onEventStart(context, eventId, LABEL);
        // The Umeng side gets no attributes at start; they reach it only through pushEventEnd.
        UmengManager.getStatisticsTools().markEventStart(context,eventId);
    }

    public static void pushEventEnd(Context context, String eventId) {
        pushEventEnd(context, eventId, null);
    }

    public static void pushEventEnd(Context context, String eventId, Map<String, String> attributes) {
        pushEventEnd(context, eventId, LABEL, attributes);
    }

    private static void pushEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        if (TextUtils.isEmpty(label)) {
            label = LABEL;
        }
        // Stored attributes are used only when the caller supplies none, so a non-empty map always
        // wins. A parse failure is caught and leaves attributes as they were. The stored entry is
        // left in place after the end call.
        if (attributes == null || attributes.size() <= 0) {
            try {
                if (!TextUtils.isEmpty(eventId)) {
                    String attrkey = eventId + ATTRBUTE_KEY_END;
                    if (PrefManager.isContainKey(attrkey)) {
                        String attributeString = PrefHelper.getString(attrkey);
                        if (!TextUtils.isEmpty(attributeString)) {
                            attributes = JsonUtils.jsonToMap(attributeString);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Dog.d(TAG, "事件ID：" + eventId + "---结束浏览，事件属性：" + JsonUtils.toJsonString(attributes));
        StatService.onEventEnd(context, eventId, label, attributes);
        // The event goes to Umeng as an event value of 0, whereas pushDuration passes its measured
        // milliseconds.
        UmengManager.getStatisticsTools().onEventValue(context,eventId,attributes,0L);
    }

    public static void pushDuration(Context context, String eventId, long mills) {
        pushDuration(context, eventId, mills, null);
    }

    public static void pushDuration(Context context, String eventId, long mills, Map<String, String> attributes) {
        // The same millisecond count goes to both backends.
        StatService.onEventDuration(context, eventId, LABEL, mills, attributes);
        UmengManager.getStatisticsTools().onEventValue(context,eventId,attributes,mills);
    }

    public static void pushPageStart(Context context, String pageName) {
        StatService.onPageStart(context, pageName);
        UmengManager.getStatisticsTools().onPageStart(pageName);
    }

    public static void pushPageEnd(Context context, String pageName) {
        StatService.onPageEnd(context, pageName);
        UmengManager.getStatisticsTools().onPageEnd(pageName);
    }
}
