package com.obvomex.shelian.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建的Activity记录，DeepLinkActivity据此判断MainActivity是否还在
 */
public class ActivityControlUtil {

    private final List<Activity> activityList = new ArrayList<>();

    public static ActivityControlUtil getInstance() {
        return SingleInstance.INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 是否有该类的Activity未被移除
     */
    public synchronized boolean findActivity(Class<?> cls) {
        for (Activity activity : activityList) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    private static class SingleInstance {
        public static ActivityControlUtil INSTANCE = new ActivityControlUtil();
    }
}
