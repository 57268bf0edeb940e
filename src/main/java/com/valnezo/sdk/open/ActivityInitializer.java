package com.valnezo.sdk.open;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.valnezo.sdk2.DTGifKeyboard;

/**
 * SDK 页面的窗口初始化：页面自带标题栏，去掉系统标题；设置了浅色状态栏时用深色状态栏图标。
 * 须在设置内容视图之前调用。
 */
public class ActivityInitializer {
    public static void initialize(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DTGifKeyboard.isLightStatusBarEnabled()) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
