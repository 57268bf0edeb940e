package com.obvomex.shelian.utils;

import android.content.Context;

import cn.obvomex.common.util.ChannelReader;
import cn.obvomex.common.util.Dog;

import com.obvomex.umeng.a.f;
import com.obvomex.umeng.a.g;
import com.obvomex.umeng.core.a.e;
import com.obvomex.umeng.core.b.a;

public class UmengManager {

    public static UmengManager instance;
    public static a mStatisticsTools;
    public static e mSocializationTools;

    private UmengManager() {
        mStatisticsTools = new g();
        mSocializationTools = new f();
    }

    public static UmengManager getInstance() {
        if (instance == null) {
            synchronized (UmengManager.class) {
                if (instance == null) {
                    instance = new UmengManager();
                }
            }
        }
        return instance;
    }

    public static a getStatisticsTools() {
        return mStatisticsTools;
    }

    public static e getSocializationTools() {
        return mSocializationTools;
    }

    public void initUmeng(Context context,String umengAppKey) {
        Dog.d("UMENG_CHANNEL",ChannelReader.getChannel(context)+"");
        mSocializationTools.a(context,umengAppKey,ChannelReader.getChannel(context), "");
        mSocializationTools.a(false);
    }

    public void preInit(Context context,String umengAppKey){
        Dog.d("UMENG_CHANNEL_PRE",ChannelReader.getChannel(context)+"");
        mSocializationTools.a(context,umengAppKey,ChannelReader.getChannel(context));
    }

}
