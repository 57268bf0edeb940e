/*
 * Provides one shared, fixed-size thread pool and a Scheduler wrapping it, which
 * JobOrderExpression uses to subscribe and observe combined jobs.
 */
package cn.obvomex.common.rx.inner;

import cn.obvomex.common.executor.ThreadFactories;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Dispatcher for RXJava
 */

public class RxDispatcher {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * At most four threads: 2 cores gives 3 threads, 8 cores gives 4.
     */
    private static final int POOL_SIZE = Math.min(CPU_COUNT + 1, 4);
    /** priority of the dispatcher threads */
    private static final int DISPATCHER_PRIORITY = 0;
    /**
     * The queue is unbounded, so tasks beyond the pool size wait here instead of adding threads.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>();
    private static final ThreadFactory sThreadFactory = ThreadFactories.newThreadFactory(
            "[RxDispatcher]: thread-%d", DISPATCHER_PRIORITY
    );

    /**
     * Core and maximum sizes are equal, so the one-second keep-alive does not shrink the pool.
     */
    public static ExecutorService POOL = new ThreadPoolExecutor(
            POOL_SIZE, POOL_SIZE, 1L,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public static Scheduler SCHEDULER = Schedulers.from(POOL);

}
