/*
 * Holds app-wide data in static fields filled by init, plus a per-instance partner app id and
 * secret. init reads the app label from the package manager, starts the event uploader, then loads
 * or creates a random UUID identity kept in a preference store named after the package. The
 * identity stays the same across launches while that store is kept. The static getters return null
 * until init has run.
 */
package com.valnezo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.valnezo.data.PreferenceStore;
import com.valnezo.sdk.event.EventUploader;

import java.util.UUID;

public class AppInfo {

    private static String appName;

    private static String identity;

    private static String packageName;

    private final String appId;

    private final String appSecret;

    /**
     * Preference key enum whose single constant names the stored "identity" entry.
     */
    private enum AppKey implements PreferenceStore.PreferenceKey {
        IDENTITY("identity");

        private final String key;

        AppKey(String key) {
            this.key = key;
        }

        @Override
        public String key() {
            return this.key;
        }
    }

    /**
     * App 信息存储
     *
     * @param appId     合作商APPID
     * @param appSecret App对应的密钥
     */
    public AppInfo(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 初始化 App 信息
     *
     * @param context App Context
     */
    public static void init(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package or label is only logged, which leaves appName null while init goes
            // on.
            appName = packageManager.getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        EventUploader.INSTANCE.init(context);
        PreferenceStore pref = new PreferenceStore(context.getPackageName() + "_preferences", context);
        // The null default lets a first run be told apart from a stored identity.
        String identity = pref.getString2(AppKey.IDENTITY, null);
        if (identity == null) {
            identity = UUID.randomUUID().toString();
            pref.putString2(AppKey.IDENTITY, identity);
        }
        AppInfo.identity = identity;
        packageName = context.getPackageName();
    }

    public static String getAppName() {
        return appName;
    }

    public static String getIdentity() {
        return identity;
    }

    public static String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
