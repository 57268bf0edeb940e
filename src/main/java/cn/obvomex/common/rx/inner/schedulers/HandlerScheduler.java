/*
 * Adapts an Android Handler to RxJava's Scheduler, and each worker posts actions to the handler as
 * runnables, optionally delayed. A worker tracks its pending actions in a composite subscription.
 * Unsubscribing the worker therefore removes every still-queued callback from the handler, and
 * unsubscribing one action removes just that callback. Each action passes through the plugin
 * hook's onSchedule before it is wrapped.
 */
package cn.obvomex.common.rx.inner.schedulers;

import android.os.Handler;

import cn.obvomex.common.rx.inner.plugins.RxAndroidPlugins;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Schedules actions to run on a particular Handler.
 */
public final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    /**
     * The public factory rejects null right away; the package-private constructor does no check.
     */
    public static HandlerScheduler from(Handler handler) {
        if (handler == null) throw new NullPointerException("handler == null");
        return new HandlerScheduler(handler);
    }

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static class HandlerWorker extends Scheduler.Worker {
        private final CompositeSubscription subscriptions = new CompositeSubscription();
        final Handler handler;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Once the worker is unsubscribed, new work is dropped and an already-unsubscribed
            // subscription is returned.
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            Action0 hookedAction = RxAndroidPlugins.getInstance().getSchedulersHook().onSchedule(action);
            final ScheduledAction scheduledAction = new ScheduledAction(hookedAction);
            // addParent lets the action remove itself from the composite when it completes or is
            // unsubscribed, so finished actions do not pile up.
            scheduledAction.addParent(subscriptions);
            subscriptions.add(scheduledAction);
            // toMillis truncates, so 1500 microseconds becomes a 1 ms delay.
            handler.postDelayed(scheduledAction, unit.toMillis(delayTime));

            // Unsubscribing this action, directly or through the worker, pulls the runnable off
            // the handler queue, so it never runs if it is still pending.
            scheduledAction.add(Subscriptions.create(new Action0() {
                @Override public void call() {
                    handler.removeCallbacks(scheduledAction);
                }
            }));

            return scheduledAction;
        }

        @Override
        public Subscription schedule(Action0 action) {
            // A zero delay posts the action to the back of the handler's queue.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }
    }
}
