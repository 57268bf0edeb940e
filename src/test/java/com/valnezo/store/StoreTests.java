package com.valnezo.store;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * Test support: the local server (stubs/localserver) started on this machine, the store set up
 * once through ValnezoStore with the demo app of stubs/localserver/data/sdk/apps.json, and a
 * wait that keeps the main looper running.
 */
public final class StoreTests {
    static final String APP_KEY = "demo-app-key";
    static final String APP_SECRET = "demo-app-secret";
    static final String USER = "store-user-1";

    private StoreTests() {
    }

    public static LocalServer start() throws Exception {
        LocalServer server = LocalServer.start();
        server.clearFaults();
        ValnezoStore.initConfig(RuntimeEnvironment.getApplication(), APP_KEY, APP_SECRET);
        ValnezoStore.setUserInfo(USER, "Store User", null, null, null, null, null);
        return server;
    }

    /** Waits (main looper idled meanwhile) until the condition holds; false after timeoutMs. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowLooper.idleMainLooper();
            }
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return Boolean.TRUE.equals(condition.call());
    }
}
