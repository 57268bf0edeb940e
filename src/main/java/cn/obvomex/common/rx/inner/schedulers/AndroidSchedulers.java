/*
 * Hands out RxJava schedulers: one that runs work on the Android main looper, and four that wrap
 * executor pools from ExecutorFactory. Each pool scheduler sits in its own nested holder class, so
 * its pool is fetched and wrapped only when the matching accessor is first called. The main-thread
 * accessor asks the plugin hook first and uses its own handler-based scheduler only when the hook
 * returns null.
 */
package cn.obvomex.common.rx.inner.schedulers;

import android.os.Handler;
import android.os.Looper;

import cn.obvomex.common.executor.ExecutorFactory;
import cn.obvomex.common.rx.inner.plugins.RxAndroidPlugins;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Android-specific Schedulers.
 */
public final class AndroidSchedulers {
    /**
     * The class has only static methods, and the constructor throws, so even reflective
     * instantiation fails.
     */
    private AndroidSchedulers() {
        throw new AssertionError("No instances");
    }

    /**
     * A {@link Scheduler} which executes actions on the UI thread.
     */
    public static Scheduler mainThread() {
        // A hook that returns null, as the base hook does, leaves the built-in main-thread
        // scheduler in use.
        Scheduler scheduler = RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
        return scheduler != null ? scheduler : MainThreadHolder.scheduler;
    }

    /**
     * A {@link Scheduler} which executes actions on the light executor pool.
     */
    public static Scheduler light() {
        return LightHolder.scheduler;
    }

    public static Scheduler middle() {
        return MiddleHolder.scheduler;
    }

    public static Scheduler heavy() {
        return HeavyHolder.scheduler;
    }

    /**
     * The JVM initializes a holder class on its first access, so each pool is fetched and wrapped
     * once, on demand, with no explicit locking.
     */
    private static class SuperHeavyHolder {

        private static final Scheduler scheduler =
                Schedulers.from(ExecutorFactory.getSuperHeavyPool());

    }

    public static Scheduler superHeavy() {
        return SuperHeavyHolder.scheduler;
    }

    private static class HeavyHolder {

        private static final Scheduler scheduler =
                Schedulers.from(ExecutorFactory.getHeavyPool());
    }

    private static class MiddleHolder {

        private static final Scheduler scheduler =
                Schedulers.from(ExecutorFactory.getMiddlePool());
    }

    private static class LightHolder {

        private static final Scheduler scheduler =
                Schedulers.from(ExecutorFactory.getLightPool());
    }

    /**
     * The Handler is bound to the main looper, so actions run on the UI thread whatever thread
     * calls mainThread.
     */
    private static class MainThreadHolder {
        static final Scheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
