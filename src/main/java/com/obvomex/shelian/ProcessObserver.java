/*
 * Lifecycle observer that sends a broadcast with action "do_clip_board" through the application
 * context each time the observed lifecycle reaches ON_RESUME. The ON_PAUSE callback is declared
 * but does nothing. It only acts once added to a lifecycle owner.
 */
package com.obvomex.shelian;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.obvomex.common.AppContext;

public class ProcessObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppForeground() {
        Intent intent = new Intent();
        intent.setAction("do_clip_board");
        AppContext.getAppContext().sendBroadcast(intent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppBackground() {
    }
}
