/*
 * SDK entry point. The static init must run at startup before other SDK calls. It stores the
 * application context and then sets up the task scheduler, AppInfo, the image cache and the event
 * database, in that order. Instances pair an AppInfo with a PlatformApi, and track forwards event
 * data to that PlatformApi.
 */
package com.valnezo.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.ads.core.ImageInfoCache;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.sdk.storage.DatabaseHelper;
import com.valnezo.task.TaskScheduler;

/**
 * SDK入口类
 */
public class SdkCore {

    private final AppInfo appInfo;

    private static Context appContext;

    private final PlatformApi eventUploader;

    private static DatabaseHelper eventDatabase;

    /**
     * 获取App上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static SQLiteDatabase getEventDatabase() {
        // eventDatabase is created only in init, so calling this earlier throws
        // NullPointerException.
        return eventDatabase.getWritableDatabase();
    }

    /**
     * 创建SDK实例
     */
    public SdkCore(AppInfo appInfo, PlatformApi eventUploader) {
        this.appInfo = appInfo;
        this.eventUploader = eventUploader;
    }

    public void track(EventData userInfo) {
        eventUploader.setUserInfo(userInfo);
    }

    /**
     * App入口初始化函数
     * 请在应用启动时调用init函数
     *
     * @param appContext App Application Context
     */
    public static void init(Context appContext) {
        // Keeps the application context, so the static field does not hold a shorter-lived
        // context.
        SdkCore.appContext = appContext.getApplicationContext();
        // The scheduler is set up before AppInfo.init, which starts EventUploader and registers
        // its upload callback with the scheduler.
        TaskScheduler.init(SdkCore.appContext);
        AppInfo.init(SdkCore.appContext);
        ImageInfoCache.init(SdkCore.appContext);
        SdkCore.eventDatabase = new DatabaseHelper(SdkCore.appContext, null);
    }
}
