package com.valnezo.sdk2;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.valnezo.task.SchedulerReset;
import com.valnezo.task.TaskScheduler;

import localserver.LocalServer;

/**
 * Test support: the local server (stubs/localserver) started on this machine, the SDK
 * initialised once against it with the demo app of stubs/localserver/data/sdk/apps.json, and
 * a wait that keeps the main looper running.
 */
final class LocalSdk {
    static final String APP_KEY = "demo-app-key";
    static final String APP_SECRET = "demo-app-secret";

    private LocalSdk() {
    }

    static LocalServer start() throws Exception {
        LocalServer server = LocalServer.start();
        // Robolectric gives each test a new application (files, preferences, databases) and clears
        // the loopers: the whole init runs again for it.
        SchedulerReset.clear();
        DTGifKeyboard.INSTANCE.initialized = false;
        // The ad manager that DTGifKeyboard made on first use goes too (its config fetch was in the
        // cleared schedule): the next ad request makes one for this init.
        Field adManager = DTGifKeyboard.class.getDeclaredField("resourceLoader");
        adManager.setAccessible(true);
        TaskScheduler.backgroundHandler.post(() -> {
            try {
                adManager.set(DTGifKeyboard.INSTANCE, null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        ValnezoSdk.init(RuntimeEnvironment.getApplication(), APP_KEY, APP_SECRET);
        return server;
    }

    /**
     * Waits until the condition holds; false after timeoutMs. Meanwhile the main looper runs and the
     * clock of the loopers moves on 100 ms per step, so that the SDK's scheduled tasks (polled every
     * 6 s on its background looper) come due.
     */
    static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
