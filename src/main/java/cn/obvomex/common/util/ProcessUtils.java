package cn.obvomex.common.util;

import android.os.Looper;
import android.os.Process;

/**
 * 线程和进程相关
 */
public class ProcessUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int getCurrentThreadPriority() {
        return Process.getThreadPriority(Process.myTid());
    }
}
