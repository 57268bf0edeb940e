package cn.obvomex.common.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成带名称和线程优先级(android.os.Process的优先级)的ThreadFactory
 */
public class ThreadFactories {

    /**
     * @param nameFormat 线程名格式，如"[Pool]: thread-%d"，%d为从1开始的序号
     * @param priority   android.os.Process的线程优先级，线程开始运行时设置
     */
    public static ThreadFactory newThreadFactory(final String nameFormat, final int priority) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(priority);
                        r.run();
                    }
                }, String.format(nameFormat, mCount.getAndIncrement()));
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
