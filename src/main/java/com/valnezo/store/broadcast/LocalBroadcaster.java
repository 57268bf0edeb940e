package com.valnezo.store.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 进程内广播：只在本应用内分发，接收者在主线程收到。
 */
public class LocalBroadcaster {
    private static LocalBroadcaster instance;

    private final Context appContext;
    private final Handler mainHandler;
    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    private static class Entry {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Entry(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcaster(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (entries) {
            entries.add(new Entry(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (entries) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).receiver == receiver) {
                    entries.remove(i);
                }
            }
        }
    }

    /**
     * 异步分发给所有匹配的接收者。
     *
     * @return 是否有接收者匹配
     */
    public boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        synchronized (entries) {
            for (Entry entry : entries) {
                if (entry.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "LocalBroadcaster") >= 0) {
                    targets.add(entry.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }
}
