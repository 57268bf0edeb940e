/*
 * Thread pool of six threads whose queue orders waiting tasks by an integer priority, highest
 * first. Work is wrapped by newTaskFor, either through submit or by calling it directly as
 * ImageManager does. The wrapper is a PriorityFutureTask carrying the Prioritized priority, or 0,
 * and the queue's comparator orders those wrappers.
 */
package com.ixdetec.bqmmsdk.image;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor() {
            // Core and maximum size are both 6; 11 is only the queue's starting capacity, as
            // PriorityBlockingQueue grows without bound.
            super(6, 6, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityComparator()));
            // Lets even core threads exit after 60 idle seconds.
            allowCoreThreadTimeOut(true);
    }

    public PriorityExecutor(ThreadFactory factory) {
            super(6, 6, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityComparator()), factory);
            allowCoreThreadTimeOut(true);
    }

    private static class PriorityComparator implements Comparator<Runnable> {
        @SuppressWarnings("unchecked")
        public int compare(Runnable left, Runnable right) {
                // Expects every queued Runnable to be a PriorityFutureTask.
                return ((PriorityFutureTask<Object>) left).comparePriorityTo((PriorityFutureTask<Object>) right);
        }
    }

    private static final class PriorityFutureTask<T> extends FutureTask<T> implements Comparable {
        @SuppressWarnings("unchecked")
		public int compareTo(Object other) {
                return comparePriorityTo((PriorityFutureTask<T>) other);
        }

        private final int priority;

        public PriorityFutureTask(int priority, Callable<T> callable) {
                super(callable);
                this.priority = priority;
        }

        public PriorityFutureTask(int priority, Runnable runnable, T result) {
                super(runnable, result);
                this.priority = priority;
        }

        public int comparePriorityTo(PriorityFutureTask<T> another) {
                // For example, this.priority 5 and another.priority 2 give diff -3 and result -1,
                // so the higher priority sorts ahead and is taken first; equal priorities compare
                // as 0.
                final long diff = another.priority - this.priority;
                return 0 == diff ? 0 : (0 > diff ? -1 : 1);
        }
    }

    static public interface Prioritized {
        int getPriority();
    }

    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // The priority is read once, when the task is wrapped; later changes are not seen.
        if (callable instanceof Prioritized) {
                return new PriorityFutureTask<T>(((Prioritized) callable).getPriority(), callable);
        }
        return new PriorityFutureTask<T>(0, callable);
    }

    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T result) {
        if (runnable instanceof Prioritized) {
                return new PriorityFutureTask<T>(((Prioritized) runnable).getPriority(), runnable, result);
        }
        return new PriorityFutureTask<T>(0, runnable, result);
    }
}
