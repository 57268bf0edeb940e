package cn.obvomex.common.rx;

import android.os.Process;

import cn.obvomex.common.rx.inner.schedulers.AndroidSchedulers;
import cn.obvomex.common.util.ProcessUtils;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Subscriber;

public class SingleStepWorkJob<T> extends BaseJob<T> {

    private static final String TAG = "APIJob";
    private Action1<T> mOnCompletedCallback;
    private Action0 mOnCanceledCallback;
    private Action1<Throwable> mOnErrorCallback;
    private Action0 mOnStartCallback;
    private Scheduler mSubscribeScheduler = AndroidSchedulers.middle();
    private Scheduler mObserveScheduler = AndroidSchedulers.mainThread();
    private int mSubscriberThreadPriority = Integer.MIN_VALUE;
    private OnActionCallBack mActionCallBack;
    /** outer job success action */
    private Action1<T> mOuterSuccessAction;
    /** inner job success action */
    private Action1<T> mInnerSuccessAction = new Action1<T>() {
        @Override
        public void call(T t) {
            if (mOuterSuccessAction != null) {
                mOuterSuccessAction.call(t);
            }
        }
    };
    /** outer job fail action */
    private Action1<Throwable> mOuterFailAction;
    /** inner job fail action */
    private Action1<Throwable> mInnerFailAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            onFail(throwable);
        }

        public void onFail(Throwable throwable) {
            if (mOuterFailAction != null) {
                mOuterFailAction.call(throwable);
            }
        }
    };

    public SingleStepWorkJob() {
        whenCompleted(mInnerSuccessAction);
        whenError(mInnerFailAction);
        executeOn(AndroidSchedulers.mainThread());
        callbackOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setStatus(IJob.Status status) {
        super.setStatus(status);
    }

    @Override
    public void execute() {
        super.execute();
    }

    protected T doJob(Subscriber subscriber) throws Throwable {
        return null;
    }

    @Override
    public final void call(Subscriber<? super T> subscriber) {
        int newPriority = mSubscriberThreadPriority;
        int originPriority = ProcessUtils.getCurrentThreadPriority();
        // only worker threads are changed, and only to a priority within -19..19
        boolean shouldReset = !ProcessUtils.isMainThread()
                && newPriority != originPriority
                && newPriority >= -19
                && newPriority <= Process.THREAD_PRIORITY_LOWEST;

        if (shouldReset) {
            Process.setThreadPriority(newPriority);
        }

        try {
            subscriber.onNext(doJob(subscriber));
        } catch (Throwable throwable) {
            subscriber.onError(throwable);
        }
        if (shouldReset) {
            Process.setThreadPriority(originPriority);
        }
    }

    @Override
    public final Observable<T> toObservable() {
        return super.toObservable();
    }

    @Override
    protected final Scheduler subscribeScheduler() {
        return mSubscribeScheduler;
    }

    @Override
    protected final Scheduler observeScheduler() {
        return mObserveScheduler;
    }

    @Override
    protected Action1<T> onNextHook() {
        setStatus(IJob.Status.COMPLETED);
        return mOnCompletedCallback;
    }

    @Override
    protected Action1<Throwable> onErrorHook() {
        return mOnErrorCallback;
    }

    @Override
    protected Action0 onCanceledHook() {
        return mOnCanceledCallback;
    }

    @Override
    protected Action0 onStartHook() {
        return mOnStartCallback;
    }

    /**
     * Define call this when job start execute.
     */
    public SingleStepWorkJob<T> whenStart(Action0 startAction) {
        this.mOnStartCallback = startAction;

        return this;
    }

    /**
     * Define the callback, will be invoked when this job complete
     */
    public SingleStepWorkJob<T> whenCompleted(Action1<T> completedAction) {
        this.mOnCompletedCallback = completedAction;

        return this;
    }

    /**
     * Define the callback, will be invoked when this job cancel
     */
    public SingleStepWorkJob<T> whenCanceled(Action0 cancelAction) {
        this.mOnCanceledCallback = cancelAction;

        return this;
    }

    /**
     * Define the callback, will be invoked when this job error
     */
    public SingleStepWorkJob<T> whenError(Action1<Throwable> errorAction) {
        this.mOnErrorCallback = errorAction;

        return this;
    }

    /**
     * Action: onCompleted
     * Param: JobResult if is success it contains the T result
     * Param: JobResult if error happened it contains an exception
     */
    public SingleStepWorkJob<T> whenFinished(final Action1<JobResult> onFinishedAction) {
        mOnCompletedCallback = new Action1<T>() {
            @Override
            public void call(T result) {
                onFinishedAction.call(new JobResult(result, null));
            }
        };

        mOnErrorCallback = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onFinishedAction.call(new JobResult(null, throwable));
            }
        };

        return this;
    }

    /**
     * Specify the scheduler the job runs on, ignored if null
     */
    public SingleStepWorkJob<T> executeOn(Scheduler scheduler) {
        if (scheduler != null) {
            this.mSubscribeScheduler = scheduler;
        }

        return this;
    }

    /**
     * Specify the scheduler the callbacks run on, ignored if null
     */
    public SingleStepWorkJob<T> callbackOn(Scheduler scheduler) {
        if (scheduler != null) {
            this.mObserveScheduler = scheduler;
        }

        return this;
    }

    /**
     * Priorities below -1 are raised to -1. The priority is only applied on worker threads
     * and only when it lies within -19 to 19.
     *
     * @param priority thread priority for running the job
     *
     * @return {@link SingleStepWorkJob} instance
     */
    public SingleStepWorkJob<T> priority(int priority) {

        mSubscriberThreadPriority = priority < Process.THREAD_PRIORITY_MORE_FAVORABLE
                ? Process.THREAD_PRIORITY_MORE_FAVORABLE : priority;

        return this;
    }

    /**
     * @return {@link #priority(int)}
     */
    public SingleStepWorkJob<T> priorityHigh() {
        return priority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
    }

    /**
     * @return {@link #priority(int)}
     */
    public SingleStepWorkJob<T> priorityNormal() {
        return priority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * @return {@link #priority(int)}
     */
    public SingleStepWorkJob<T> priorityLow() {
        return priority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public void setOnActionCallBack(OnActionCallBack action) {
        this.mActionCallBack = action;
    }

    public interface OnActionCallBack<T> {
        void doJob();

        void call(Subscriber subscriber);
    }
}
