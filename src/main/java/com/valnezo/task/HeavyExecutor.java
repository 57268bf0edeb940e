package com.valnezo.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 耗时任务执行器（解码、文件读写），后台守护线程池。
 */
public class HeavyExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "valnezo-heavy");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
