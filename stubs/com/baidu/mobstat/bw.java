/*
 * Stand-in for Baidu mobile statistics' internal config store `bw` (百度统计; the SDK ships from
 * Baidu, not from a registry, and com.baidu.util calls it by this obfuscated name): per-app-key
 * config values kept in the app's preferences file "baidu_mobstat_config" (keys "APPKEY.name", and
 * "default").
 */
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

public class bw {
    public static final String PREFS = "baidu_mobstat_config";
    private final SharedPreferences prefs;

    public bw(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The entry name of appKey, or null when there is none. */
    public a a(String appKey, String name) {
        return entry(appKey + "." + name);
    }

    /** The default entry, or null when there is none. */
    public a a() {
        return entry("default");
    }

    private a entry(String key) {
        String value = prefs.getString(key, null);
        return value == null ? null : new a(value);
    }

    /** One config entry. */
    public static class a {
        private final String value;

        a(String value) {
            this.value = value;
        }

        /** Its value. */
        public String k() {
            return value;
        }
    }
}
