package cn.obvomex.common.rx.inner.plugins;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Receives a notification for each scheduled action and has a chance to pass in override different behavior.
 */
public class RxAndroidSchedulersHook {

    private static final RxAndroidSchedulersHook DEFAULT_INSTANCE = new RxAndroidSchedulersHook();

    public static RxAndroidSchedulersHook getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Use this api to override when returning a custom Main scheduler
     *
     * @return a Main scheduler at the app level
     */
    public Scheduler getMainThreadScheduler() { return null; }

    /**
     * Use this api to override for different behavior in scheduler or custom scheduler related post behavior
     *
     * @param action - action being scheduled
     * @return the original action passed in or a modified action if override requested
     */
    public Action0 onSchedule(Action0 action) {
        return action;
    }
}
