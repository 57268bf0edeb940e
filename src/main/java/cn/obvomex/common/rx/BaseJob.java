/*
 * Runs a unit of work as an RxJava observable and tracks its Status. The job is its own
 * OnSubscribe: toObservable builds one chain over call(), adds the subscribe and observe
 * schedulers when given, and wraps the chain so that subscription, completion and error set the
 * status and run the overridable hooks. execute replaces the current FutureSubscription under
 * mInnerLock, marks the job RUNNING and calls realExecute on RxDispatcher.POOL. The resulting
 * subscription goes to that FutureSubscription, so a cancel that comes first still stops it.
 */
package cn.obvomex.common.rx;

import android.os.Handler;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.rx.inner.RxDispatcher;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class BaseJob<T> implements IJob<T>, Observable.OnSubscribe<T> {

    /**
     * Handler from AppContext.getMainHandler(); the start and cancel hooks are posted through it
     * instead of being called on the emitting thread.
     */
    protected static final Handler sHandler = AppContext.getMainHandler();

    /**
     * Subscription of the latest execute call; execute replaces it and cancel clears it, both
     * under mInnerLock.
     */
    private FutureSubscription mSubscription;
    private Status mJobStatus = Status.IDLE;
    private final Object mInnerLock = new Object();
    /**
     * Volatile so the unlocked first check in toObservable sees a chain that was fully built
     * inside the synchronized block.
     */
    private volatile Observable<T> mObservable;

    @Override
    public Status getStatus() {
        synchronized (mInnerLock) {
            return mJobStatus;
        }
    }

    protected void setStatus(Status status){
        // A null status is ignored, which keeps mJobStatus non-null for isFinished and for the
        // status checks in execute and cancel.
        if(status == null){
            return;
        }
        synchronized (mInnerLock){
            mJobStatus = status;
        }
    }

    public boolean isFinished(){
        synchronized (mInnerLock){
            return mJobStatus.isFinished();
        }
    }

    /**
     * Returning null skips observeOn; subscribeScheduler likewise skips subscribeOn when it
     * returns null.
     */
    protected abstract Scheduler observeScheduler();

    protected abstract Scheduler subscribeScheduler();

    /**
     * Hooks default to null, meaning no action, and each one is fetched again at every event. The
     * next, completed and error hooks run on the thread that delivers the event, while the start
     * hook is posted to sHandler.
     */
    protected Action1<T> onNextHook() {
        return null;
    }

    protected Action0 onStartHook(){
        return null;
    }

    protected Action0 onCompletedHook(){
        return null;
    }

    protected Action1<Throwable> onErrorHook(){
        return null;
    }

    protected Action0 onCanceledHook(){
        return null;
    }

    @Override
    public Observable<T> toObservable() {
        if(mObservable != null){
            return mObservable;
        }
        // Locks on this rather than mInnerLock; the second check means callers that race here all
        // share one chain.
        synchronized (this){
            if(mObservable != null){
                return mObservable;
            }
            Scheduler submitScheduler = subscribeScheduler();
            Scheduler observeScheduler = observeScheduler();
            Observable<T> observable = Observable.create(this);
            if(submitScheduler != null){
                observable = observable.subscribeOn(submitScheduler);
            }
            if(observeScheduler != null){
                observable = observable.observeOn(observeScheduler);
            }
            observable = observable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    setStatus(Status.RUNNING);
                    final Action0 startAction = onStartHook();
                    if(startAction != null){
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startAction.call();
                            }
                        });
                    }
                }
            }).doOnNext(new Action1<T>() {
                @Override
                public void call(T o) {
                    Action1<T> nextAction = onNextHook();
                    if(nextAction != null) {
                        nextAction.call(o);
                    }
                }
            }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    // The status is set before the hook runs, so the hook already sees
                    // isFinished() as true; the error path does the same with ERROR.
                    setStatus(Status.COMPLETED);
                    Action0 completedAction = onCompletedHook();
                    if(completedAction != null){
                        completedAction.call();
                    }
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    setStatus(Status.ERROR);
                    Action1<Throwable> errorAction = onErrorHook();
                    if(errorAction != null){
                        errorAction.call(throwable);
                    }
                }
            });
            mObservable = observable;
            return observable;
        }
    }

    @Override
    public void execute() {
        // Only a RUNNING job is refused; a finished or canceled job may run again with a fresh
        // subscription.
        if(mJobStatus.isRunning()){
            throw new IllegalStateException("Job can not be executed twice. Invoke getStatus() or " +
                    "isFinished() to check the status before execution.");
        }
        final FutureSubscription subscription;
        synchronized (mInnerLock){
            if(mSubscription != null && !mSubscription.isUnsubscribed()){
                mSubscription.unsubscribe();
            }
            // The FutureSubscription exists before realExecute runs on the pool, so a cancel in
            // between marks it unsubscribed and the real subscription is unsubscribed as soon as
            // it is set.
            subscription = mSubscription = new FutureSubscription();
            setStatus(Status.RUNNING);
        }
        RxDispatcher.POOL.execute(new Runnable() {
            @Override
            public void run() {
                subscription.setRealSubscription(realExecute());
            }
        });
    }

    /**
     * The default subscriber ignores every event, so results reach callers only through the hooks,
     * and an error is absorbed by the empty onError.
     */
    protected Subscription realExecute() {
        return toObservable().subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    @Override
    public void cancel() {
        // A finished job is left untouched and no cancel hook is posted.
        if(mJobStatus.isFinished()){
            return;
        }
        synchronized (mInnerLock){
            if(mSubscription != null && !mSubscription.isUnsubscribed()){
                mSubscription.unsubscribe();
            }
            mSubscription = null;
            setStatus(Status.CANCELED);
        }
        final Action0 canceledAction = onCanceledHook();
        if(canceledAction != null){
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    canceledAction.call();
                }
            });
        }
    }

    /**
     * Subclasses emit their work into the subscriber here; it runs on subscribeScheduler when one
     * is given.
     */
    @Override
    public abstract void call(Subscriber<? super T> subscriber);

}
