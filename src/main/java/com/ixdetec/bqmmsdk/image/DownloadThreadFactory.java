/*
 * Creates the download pool's threads, naming each with a rising counter and giving each maximum
 * thread priority.
 */
package com.ixdetec.bqmmsdk.image;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory implements ThreadFactory {
    int threadCount = 0;

        public Thread newThread(Runnable r) {
                Thread result = new Thread(r, "ImageManager-download-" + threadCount++);
                result.setPriority(Thread.MAX_PRIORITY);
                return result;
        }
}
