/*
 * Keeps one background-priority HandlerThread that starts when the class initializes, and hands
 * out its Looper so callers can build handlers that run work off the main thread.
 */
package com.ixdetec.bqmmsdk.image2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public class BackgroundThread {

    private HandlerThread backgroundThread;
    private Handler handler;

    private static BackgroundThread instance = new BackgroundThread();

    private BackgroundThread() {
        // The thread must be started before getLooper, which then waits until the thread's looper
        // exists.
        backgroundThread = new HandlerThread("BQMMBackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        handler = new Handler(backgroundThread.getLooper());
    }

    public static Looper getBackgroundLooper() {
        return instance.backgroundThread.getLooper();
    }
}
