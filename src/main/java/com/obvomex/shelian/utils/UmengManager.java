/*
 * Lazily created singleton that keeps two Umeng helpers in static fields: an AnalyticsTracker for
 * events and an SdkInitializer for preInit and init. The constructor fills both fields, which is
 * why getStatisticsTools calls getInstance first. getSocializationTools does not call it, so it
 * returns null until getInstance has run once. preInit and initUmeng pass the app key and the
 * ChannelReader channel to the initializer.
 */
package com.obvomex.shelian.utils;

import android.content.Context;

import cn.obvomex.common.util.ChannelReader;
import cn.obvomex.common.util.Dog;

import com.obvomex.umeng.core.analytics.AnalyticsTracker;
import com.obvomex.umeng.core.api.SdkInitializer;
import com.obvomex.umeng.sdk.UmengAnalytics;
import com.obvomex.umeng.sdk.UmengInitializer;

public class UmengManager {

    public static UmengManager instance;
    public static AnalyticsTracker mStatisticsTools;
    public static SdkInitializer mSocializationTools;

    private UmengManager() {
        mStatisticsTools = new UmengAnalytics();
        mSocializationTools = new UmengInitializer();
    }

    public static UmengManager getInstance() {
        if (instance == null) {
            synchronized (UmengManager.class) {
                // A thread that waited on the lock sees the instance the first thread built and
                // does not build another.
                if (instance == null) {
                    instance = new UmengManager();
                }
            }
        }
        return instance;
    }

    public static AnalyticsTracker getStatisticsTools() {
        getInstance();
        return mStatisticsTools;
    }

    public static SdkInitializer getSocializationTools() {
        return mSocializationTools;
    }

    public void initUmeng(Context context,String umengAppKey) {
        Dog.d("UMENG_CHANNEL",ChannelReader.getChannel(context)+"");
        mSocializationTools.init(context,umengAppKey,ChannelReader.getChannel(context), "");
        // Logging is switched off after init has been called.
        mSocializationTools.setLogEnabled(false);
    }

    public void preInit(Context context,String umengAppKey){
        Dog.d("UMENG_CHANNEL_PRE",ChannelReader.getChannel(context)+"");
        mSocializationTools.preInit(context,umengAppKey,ChannelReader.getChannel(context));
    }

}
