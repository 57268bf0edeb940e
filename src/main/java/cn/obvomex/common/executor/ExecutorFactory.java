package cn.obvomex.common.executor;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 按任务轻重分开的线程池：light(短小任务) / middle(一般任务) / heavy(网络等耗时任务) / superHeavy(超长任务)
 */
public class ExecutorFactory {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static ExecutorService newPool(int size, String name, int priority) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                ThreadFactories.newThreadFactory("[" + name + "]: thread-%d", priority));
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static class LightHolder {
        static final ExecutorService POOL = newPool(Math.max(2, CPU_COUNT),
                "LightPool", Process.THREAD_PRIORITY_DEFAULT);
    }

    private static class MiddleHolder {
        static final ExecutorService POOL = newPool(Math.max(2, Math.min(CPU_COUNT + 1, 4)),
                "MiddlePool", Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static class HeavyHolder {
        static final ExecutorService POOL = newPool(Math.max(4, CPU_COUNT * 2),
                "HeavyPool", Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static class SuperHeavyHolder {
        static final ExecutorService POOL = newPool(2,
                "SuperHeavyPool", Process.THREAD_PRIORITY_LOWEST);
    }

    public static ExecutorService getLightPool() {
        return LightHolder.POOL;
    }

    public static ExecutorService getMiddlePool() {
        return MiddleHolder.POOL;
    }

    public static ExecutorService getHeavyPool() {
        return HeavyHolder.POOL;
    }

    public static ExecutorService getSuperHeavyPool() {
        return SuperHeavyHolder.POOL;
    }
}
