package com.obvomex.shelian.base.constant;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.obvomex.common.AppContext;

/**
 * 本地配置：取自清单 application 下的 meta-data
 */
public class LocalConfigs {
    public static final String META_WEIXIN_APPKEY = "WEIXIN_APPKEY";

    /**
     * 微信开放平台的AppID
     */
    public static String getWeixinAppkey() {
        return getMetaData(META_WEIXIN_APPKEY);
    }

    private static String getMetaData(String key) {
        try {
            ApplicationInfo info = AppContext.getAppContext().getPackageManager().getApplicationInfo(
                    AppContext.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
