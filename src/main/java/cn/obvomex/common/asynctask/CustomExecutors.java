package cn.obvomex.common.asynctask;

import cn.obvomex.common.executor.ThreadFactories;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 与AsyncTask.THREAD_POOL_EXECUTOR相同规格的并行线程池：队列满时execute抛出RejectedExecutionException
 */
public class CustomExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int QUEUE_SIZE = 128;

    private static class Holder {
        static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(QUEUE_SIZE),
                ThreadFactories.newThreadFactory("[CustomExecutors]: thread-%d",
                        Process.THREAD_PRIORITY_BACKGROUND));
    }

    public static ExecutorService getDefaultParallelExecutor() {
        return Holder.EXECUTOR;
    }
}
