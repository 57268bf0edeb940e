package com.obvomex.shelian;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

import cn.obvomex.common.AppContext;

import com.obvomex.shelian.im.IMManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 应用入口：全局Context、进程前后台监听、推送注册、IM初始化
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(getApplicationContext());
        AppContext.setHandler(new Handler(getMainLooper()));
        //应用回到前台时发送 do_clip_board 广播
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ProcessObserver());
        //信鸽推送注册，token经MessageReceiver交给PushDeviceTokenPlugin
        XGPushManager.registerPush(this);
        //云信IM初始化
        IMManager.getInstance().initIM(this, XGPushConfig.getToken(this));
    }
}
