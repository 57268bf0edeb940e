/*
 * Stand-in for Umeng's UMConfigure (the Umeng common SDK is not served by a registry here): keeps
 * the app key, channel and init state it is given, locally; nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appkey;
    private static String channel;
    private static boolean preInited;
    private static boolean inited;
    private static boolean logEnabled;

    /** Pre-init (before the user agrees to the privacy policy): only remembers key and channel. */
    public static synchronized void preInit(Context context, String key, String ch) {
        if (TextUtils.isEmpty(key)) {
            Log.e("UMConfigure", "preInit: appkey is empty");
            return;
        }
        appkey = key;
        channel = ch;
        preInited = true;
    }

    public static synchronized void init(Context context, String key, String ch, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(key)) {
            Log.e("UMConfigure", "init: appkey is empty");
            return;
        }
        appkey = key;
        channel = ch;
        inited = true;
    }

    /** Init with the key and channel given to preInit. */
    public static synchronized void init(Context context, int deviceType, String pushSecret) {
        init(context, appkey, channel, deviceType, pushSecret);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }

    public static synchronized boolean getInitStatus() {
        return inited;
    }

    public static synchronized boolean isPreInit() {
        return preInited;
    }

    public static synchronized String getAppkey(Context context) {
        return appkey;
    }

    public static synchronized String getChannel(Context context) {
        return channel;
    }
}
