package com.ixdetec.bqmmsdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载文件的线程池，同时最多 4 个文件
 */
public class DownloadExecutor {

    private static DownloadExecutor instance;
    private final ExecutorService executor;

    private DownloadExecutor() {
        executor = Executors.newFixedThreadPool(4);
    }

    public static synchronized DownloadExecutor getInstance() {
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }
}
