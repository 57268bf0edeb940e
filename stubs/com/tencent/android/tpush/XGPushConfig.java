/*
 * Stand-in for Tencent push (TPNS) XGPushConfig (the TPNS SDK is not served by a registry here):
 * the access id/key from the manifest meta-data and the device token of this install.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class XGPushConfig {
    static final String PREFS = "tpns_local";
    static final String KEY_TOKEN = "token";

    /** The token of this install, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** XG_V2_ACCESS_ID from the manifest, 0 when absent. */
    public static long getAccessId(Context context) {
        Object value = metaData(context, "XG_V2_ACCESS_ID");
        return value instanceof Number ? ((Number) value).longValue()
                : value != null ? Long.parseLong(value.toString()) : 0L;
    }

    /** XG_V2_ACCESS_KEY from the manifest, null when absent. */
    public static String getAccessKey(Context context) {
        Object value = metaData(context, "XG_V2_ACCESS_KEY");
        return value != null ? value.toString() : null;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Object metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.get(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
