/*
 * Decides whether this app is in the background. It finds the package name that ActivityManager
 * reports in the foreground and compares it with the context's package name.
 */
package com.obvomex.shelian.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 应用工具类
 */

public class AppUtil {

    /**
     * 是否在后台
     * @param context 上下文对象
     * @return true:在后台模式-false:不在后台
     */
    public static  boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = null;
        // From Lollipop on, the running process list is scanned; on older versions the package of
        // the top task's activity is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field processStateField = null;
            try {
                // If the field lookup fails, processStateField stays null and every foreground
                // process is treated as if its state were 2.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getField("processState");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // 表明时在前台的应用
                    try {
                        int state = processStateField == null ? 2 : processStateField.getInt(process);
                        // The loop does not stop at a match, so the last matching foreground
                        // process sets currentPackageName.
                        if (state == 2) { // 表明是状态中有效的
                            currentPackageName = process.processName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            ComponentName topActivity = runningTaskInfo.topActivity;
            currentPackageName = topActivity.getPackageName();
        }

        // Returns false only on an exact match; if no foreground process matched,
        // currentPackageName is null and the result is true.
        if (context.getPackageName().equals(currentPackageName)) {
            return false;
        }
        return true;
    }
}
