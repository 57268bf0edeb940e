package com.valnezo.sdk.open;

import android.app.Activity;
import android.view.Window;

/**
 * SDK 页面的窗口初始化：页面自带标题栏，去掉系统标题。须在设置内容视图之前调用。
 */
public class ActivityInitializer {
    public static void initialize(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
