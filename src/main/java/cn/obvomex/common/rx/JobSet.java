/*
 * Runs up to 26 jobs or observables as a single job and keeps one result for each. Jobs are
 * indexed in the order they are added, and the lists mJobs, mObservers, mJobResults and mLatches
 * share that index. toObservable wraps each job so that its item or error is stored as a
 * JobResult, sent to its observer, counted against latches and reported to the plugin, then
 * combines the wrapped jobs through the order expression on RxDispatcher.SCHEDULER. When the set
 * completes, fails or is canceled, clearRemainedObservers gives every job still without a result a
 * NotPerformedException and dispatches the lifecycle finish callback.
 */
package cn.obvomex.common.rx;

import android.os.Looper;

import cn.obvomex.common.collection.PersistList;
import cn.obvomex.common.rx.exception.NotPerformedException;
import cn.obvomex.common.rx.inner.JobOrderExpression;
import cn.obvomex.common.rx.inner.RxDispatcher;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class JobSet extends BaseJob<Object> {

    private static final String TAG = "JobSet";
    /**
     * One job per letter from A to Z, the labels used by order and latch expressions.
     */
    private static final int MAX_JOB_COUNT = 26;

    private List<JobHolder> mJobs;
    private PersistList<ResultObserver> mObservers;
    private PersistList<JobResult> mJobResults;

    /**
     * For each job index, the latches waiting on that job; an entry stays null until buildLatch
     * creates a set for it.
     */
    private PersistList<HashSet<Latch>> mLatches;
    /**
     * Latch expressions mapped to callbacks by latch(). They become Latch objects only when
     * realExecute calls buildLatch, and a repeated expression replaces the earlier callback.
     */
    private Map<String, UnlatchCallBack> mLatchCache;

    private LifeCycle mLifeCycle;
    private JobOrderExpression mOrderExp;
    private Plugin mPlugin;

    /**
     * Built on the first toObservable call and reused afterwards.
     */
    private Observable mInnerObservable;

    public JobSet() {
        mJobs = new ArrayList<>();
        mObservers = new PersistList<>(ResultObserver.DEFAULT);
        mJobResults = new PersistList<>(new JobResult());
        mLatches = new PersistList<>(new HashSet<Latch>());
        mLatchCache = new HashMap<>();
        mOrderExp = JobOrderExpression.DEFAULT;
        mPlugin = Plugin.DEFAULT;
    }

    public static JobSet newIns(){
        return new JobSet();
    }

    public <T> JobSet add(IJob<T> job){
        return add(job, null);
    }

    public <T> JobSet add(Observable<T> o){
        // The cast selects the private observer overload over the public Action1 and Subscriber
        // ones, which a bare null would make ambiguous.
        return add(o, (ResultObserver<T>)null);
    }

    public <T> JobSet add(Observable<T> o, Action1<T> nextCallback){
        return add(o, new ResultObserver<>(nextCallback));
    }

    public <T> JobSet add(Observable<T> o, Action1<T> nextCallback, Action1<Throwable> errorCallback){
        return add(o, new ResultObserver<>(nextCallback, errorCallback));
    }

    public <T> JobSet add(Observable<T> o, Subscriber<T> subscriber){
        return add(o, new ResultObserver<>(subscriber));
    }

    private <T> JobSet add(IJob<T> job, ResultObserver<T> observer){
        return add(new JobHolder<>(job), observer);
    }

    private <T> JobSet add(Observable<T> origin, ResultObserver<T> observer){
        return add(new JobHolder<>(origin), observer);
    }

    private <T> JobSet add(JobHolder<T> holder, ResultObserver<T> observer){
        if(holder == null){
            throw new IllegalArgumentException("job should not be null.");
        }
        // All four lists grow together so that index i names the same job in each. A null result
        // marks a job that has not finished, and a null observer is allowed.
        if(mJobs.size() >= MAX_JOB_COUNT){
            throw new IllegalStateException(String.format(Locale.getDefault(),
                    "Can not support more than %d jobs currently.", MAX_JOB_COUNT));
        }
        mJobs.add(holder);
        mObservers.add(observer);
        mJobResults.add(null);
        mLatches.add(null);
        return this;
    }

    /**
     * Sets the order in which the jobs are executed. Jobs are labeled from 'A' in the order they
     * were added; digits starting at '1' may be used instead of letters.
     */
    public JobSet order(String expression){
        if(expression != null){
            // Digits are first turned into letters, so "13" becomes "AC"; other characters are
            // kept as they are.
            mOrderExp = new JobOrderExpression(transformExpressElements(expression));
        }
        return this;
    }


    public JobSet latch(String latch, UnlatchCallBack callBack){
        // Null or empty expressions and null callbacks are ignored.
        if (!StringUtils.isEmpty(latch) && callBack != null) {
            mLatchCache.put(latch, callBack);
        }
        return this;
    }

    public JobSet lifecycle(Action1<PersistList<JobResult>> finishCallback){
        mLifeCycle = new LifeCycle(finishCallback);
        return this;
    }

    public JobSet lifecycle(Action0 startCallback, Action1<PersistList<JobResult>> finishCallback){
        mLifeCycle = new LifeCycle(startCallback, finishCallback);
        return this;
    }

    public JobSet plugin(Plugin plugin){
        if(plugin != null){
            mPlugin = plugin;
        }
        return this;
    }

    @Override
    protected Scheduler observeScheduler() {
        return null;
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return null;
    }

    @Override
    public Observable<Object> toObservable() {
        // Unlike in BaseJob, the chain is built without locking and without the hook wrappers;
        // buildInnerObservable sets the status changes instead.
        if(mInnerObservable == null){
            mInnerObservable = buildInnerObservable();
        }
        return mInnerObservable;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
    }

    public JobResult getResult(int index){
        return mJobResults.get(index);
    }

    public boolean hasErrors(){
        // A job with no result yet counts as an error, so this returns true before a non-empty set
        // has run; an empty set returns false.
        for(JobResult result : mJobResults){
            if(result == null || !result.isValid()){
                return true;
            }
        }
        return false;
    }

    public int size(){
        return mJobs.size();
    }

    public boolean isEmpty(){
        // The set counts as empty when it has no jobs or every job is Observable.empty() or
        // EMPTY_JOB, both compared by reference.
        for(JobHolder holder : mJobs){
            if ((holder.observable != null && holder.observable != Observable.empty())
                    || (holder.job != null && holder.job != IJob.EMPTY_JOB)){
                return false;
            }
        }
        return true;
    }

    @Override
    protected Subscription realExecute() {
        mPlugin.onExecuteEnter();
        // Latches are built before subscribing, so every latch set exists before the first result
        // can arrive.
        buildLatch();
        mPlugin.onInnerObservableCreated(toObservable());
        Subscription subscription = toObservable().subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                mPlugin.onInnerObservableStart();
            }

            @Override
            public void onCompleted() {
                mPlugin.onInnerObservableComplete();
            }

            @Override
            public void onError(Throwable e) {
                mPlugin.onInnerObservableError(e);
            }

            @Override
            public void onNext(Object o) {
                mPlugin.onInnerObservableNext(o);
            }
        });
        mPlugin.onExecuteExit(subscription);
        return subscription;
    }

    @Override
    public void cancel() {
        // Only a running set is canceled, so a second cancel or a cancel after completion does
        // nothing.
        if(!getStatus().isRunning()){
            return;
        }
        super.cancel();
        // super.cancel has already set CANCELED, so the per-job callbacks drop any later results
        // while the missing results are filled in here.
        clearRemainedObservers(new NotPerformedException("JobSet Canceled by User"));
    }

    private <T> Observable buildInnerObservable(){
        List<Observable> os = new ArrayList<>();
        for (int i = 0; i < mJobs.size(); i++) {
            final Observable observable = mJobs.get(i).getObservable();
            // A null observable is replaced by an empty one, so each list position still matches
            // its job index.
            if(observable == null){
                os.add(Observable.empty());
                continue;
            }
            final int index = i;
            os.add(observable.doOnNext(new Action1<T>() {
                @Override
                public void call(T t) {
                    // Locks the JobSet itself, the same monitor that clearRemainedObservers uses,
                    // so recording a result and clearing cannot interleave. Once the set is
                    // finished, late items are dropped.
                    synchronized (JobSet.this) {
                        if (isFinished()) {
                            return;
                        }
                        mJobResults.set(index, new JobResult(t, null));
                        // The observer is fetched with remove(index) and completed right after the
                        // item. These callbacks run on the thread that delivers the item, not
                        // through sHandler.
                        ResultObserver<T> observer = mObservers.remove(index);
                        if (observer != null) {
                            observer.emitNext(t);
                            observer.emitComplete();
                        }
                        updateLatches(index);
                        mPlugin.onCoreObservableNext(observable, t);
                    }
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    synchronized (JobSet.this) {
                        if (isFinished()) {
                            return;
                        }
                        // A failed job keeps its error in its slot, and its observer gets only
                        // onError.
                        mJobResults.set(index, new JobResult(null, throwable));
                        ResultObserver observer = mObservers.remove(index);
                        if(observer != null) {
                            observer.emitError(throwable);
                        }
                        updateLatches(index);
                        mPlugin.onCoreObservableError(observable, throwable);
                    }
                }
            }));
        }
        // The order expression decides how the wrapped observables are combined; subscription and
        // delivery both use RxDispatcher.SCHEDULER.
        return mOrderExp.reorderObservables(os).subscribeOn(RxDispatcher.SCHEDULER)
                .observeOn(RxDispatcher.SCHEDULER)
                .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The lifecycle start callback is posted to the main handler after the
                            // status turns RUNNING.
                            setStatus(Status.RUNNING);
                            if(mLifeCycle == null){
                                return;
                            }
                            sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mLifeCycle.dispatchStart();
                                }
                            });
                        }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The status is set before clearing, so per-job callbacks that arrive
                        // later see the set as finished.
                        setStatus(Status.COMPLETED);
                        clearRemainedObservers(null);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setStatus(Status.ERROR);
                        clearRemainedObservers(throwable);
                    }
                });
    }

    private void buildLatch(){
        if(mLatchCache.isEmpty()){
            return;
        }
        int size = mJobs.size();
        for (Map.Entry<String, UnlatchCallBack> entry : mLatchCache.entrySet()){
            // Whitespace is removed and digits are mapped to letters, so "1 3" becomes "AC".
            final String express = transformExpressElements(entry.getKey().replaceAll("\\s+", ""));
            Latch latch = new Latch(express, entry.getValue());
            for (char c : express.toCharArray()){
                int index = c - 'A';
                // Each character must be a letter from A to Z that names an added job; otherwise
                // the whole execution fails with IllegalStateException.
                if(index < 0 || index >= 26){
                    throw new IllegalStateException(
                            "Only upper case letter acceptable in latch expressions. ["
                            + express + "]");
                }
                if(index >= size){
                    throw new IllegalStateException(String.format(
                            "Only %s jobs to execute, latch expression run out of bounds. [%s] ",
                            size, express));
                }
                HashSet<Latch> set = mLatches.get(index);
                if(set == null){
                    set = new HashSet<>();
                    mLatches.set(index, set);
                }
                // The same Latch object sits in the set of every job it names; for "AC" it is
                // added at indices 0 and 2 with a count of 2.
                set.add(latch);
            }
        }
    }

    private void updateLatches(int index){
        Set<Latch> latches = mLatches.get(index);
        if(latches == null){
            return;
        }
        Iterator<Latch> iterator = latches.iterator();
        while (iterator.hasNext()){
            Latch latch = iterator.next();
            // Each latch on this job counts down. For "AC", A's result leaves 1 and C's result
            // reaches 0, which removes the latch from this set and posts its callback with all
            // results.
            latch.countDown();
            if(latch.isReleased()){
                iterator.remove();
                latch.release(mJobResults);
            }
        }
    }

    /**
     * Runs under the JobSet monitor, the same monitor the per-job callbacks use.
     */
    private synchronized void clearRemainedObservers(Throwable throwable){
        Dog.e(TAG, "Clear Remains Ob====================================== ", throwable);
        for (int i = 0; i < mObservers.size(); i++) {
            // A job that already has a result keeps it, and its observer is not called again.
            if(mJobResults.get(i) != null){
                continue;
            }
            final Throwable t;
            if(throwable == null){
                // When the chain failed, the NotPerformedException carries the set's error as its
                // cause.
                t = new NotPerformedException("Job was canceled although job chain complete.");
            }else{
                t = new NotPerformedException("Job was canceled since job chain end with error ",
                        throwable);
            }
            mJobResults.set(i, new JobResult(null, t));
            final ResultObserver observer = mObservers.get(i);
            if(observer != null){
                // Observers are notified on the main thread: directly when already there,
                // otherwise through a post to sHandler.
                if(isMainThread()){
                    observer.emitError(t);
                }else{
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.emitError(t);
                        }
                    });
                }
            }
            // Counting down here lets latches that name an unfinished job still be released.
            updateLatches(i);
        }
        if(mLifeCycle != null){
            if(isMainThread()){
                // The finish callback gets the live mJobResults list, which now holds a result in
                // every slot.
                mLifeCycle.dispatchFinish();
            }else{
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLifeCycle.dispatchFinish();
                    }
                });
            }
        }
        mObservers.clear();
    }

    private boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private String transformExpressElements(String order){
        StringBuilder builder = new StringBuilder();
        for(char c : order.toCharArray()){
            if(Character.isDigit(c)){
                // Maps '1' to 'A', '2' to 'B' and so on by offset; for example, '3' becomes 'C'.
                c -= '1';
                c += 'A';
                builder.append(c);
            }else{
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Holds the start and finish callbacks. Each dispatch catches and prints exceptions, so a
     * failing callback does not break the chain.
     */
    private class LifeCycle {
        private Action1<PersistList<JobResult>> finishCallback;
        private Action0 startCallback;

        private LifeCycle(Action1<PersistList<JobResult>> finishCallback) {
            this(null, finishCallback);
        }

        private LifeCycle(Action0 startCallback, Action1<PersistList<JobResult>> finishCallback) {
            this.startCallback = startCallback;
            this.finishCallback = finishCallback;
        }

        private void dispatchStart() {
            try {
                if (startCallback != null) {
                    startCallback.call();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void dispatchFinish() {
            try {
                if (finishCallback != null) {
                    finishCallback.call(mJobResults);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds exactly one of a job or an observable; getObservable asks the job for its observable
     * on each call, or returns the observable it was given.
     */
    private static class JobHolder<T> {
        private IJob<T> job;
        private Observable<T> observable;

        private JobHolder(IJob<T> job) {
            if(job == null){
                throw new IllegalArgumentException("job can not be null");
            }
            this.job = job;
        }

        private JobHolder(Observable<T> observable) {
            if(observable == null){
                throw new IllegalArgumentException("observable can not be null");
            }
            this.observable = observable;
        }

        @SuppressWarnings("unchecked")
        private Observable<T> getObservable(){
            if(job != null){
                return job.toObservable();
            }else{
                return observable;
            }
        }
    }

    /**
     * Passes one job's outcome to a caller. A Subscriber takes precedence over the callbacks, only
     * a Subscriber receives onCompleted, and DEFAULT has nothing set, so its emits do nothing.
     */
    private static class ResultObserver<T> {

        private static final ResultObserver DEFAULT = new ResultObserver();

        private Subscriber<T> subscriber;
        private Action1<? super T> nextCallback;
        private Action1<Throwable> errorCallback;

        private ResultObserver() {
        }

        public ResultObserver(Subscriber<T> subscriber) {
            if(subscriber == null){
                throw new IllegalArgumentException("subscriber can not be null");
            }
            this.subscriber = subscriber;
        }

        public ResultObserver(Action1<? super T> nextCallback){
            this.nextCallback = nextCallback;
        }

        public ResultObserver(Action1<? super T> nextCallback, Action1<Throwable> errorCallback) {
            this.nextCallback = nextCallback;
            this.errorCallback = errorCallback;
        }

        public void emitNext(T result){
            if(subscriber != null) {
                subscriber.onNext(result);
            }else if(nextCallback != null){
                nextCallback.call(result);
            }
        }

        public void emitError(Throwable error){
            if(subscriber != null) {
                subscriber.onError(error);
            }else if(errorCallback != null){
                errorCallback.call(error);
            }
        }

        public void emitComplete(){
            if(subscriber != null) {
                subscriber.onCompleted();
            }
        }
    }

    /**
     * Starts at the expression length and counts down once per result from the jobs it names. The
     * count stops at zero, and release posts the callback to the main handler.
     */
    private static class Latch {

        private String expression;
        private AtomicInteger remaining;
        private UnlatchCallBack callback;

        private Latch(String expression, UnlatchCallBack callback) {
            this.remaining = new AtomicInteger(expression.length());
            this.expression = expression;
            this.callback = callback;
        }

        private void countDown(){
            if(!isReleased()) {
                remaining.decrementAndGet();
            }
        }

        private boolean isReleased(){
            return remaining.get() <= 0;
        }

        private void release(final PersistList<JobResult> results){
            if(callback == null){
                return;
            }
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnlatch(results);
                }
            });
        }
    }

    public interface UnlatchCallBack {
        void onUnlatch(PersistList<JobResult> results);
    }

    /**
     * No-op hooks for watching a set. realExecute calls onExecuteEnter, then
     * onInnerObservableCreated, then subscribes and calls onExecuteExit with the subscription; the
     * other hooks follow the inner and per-job events.
     */
    public static class Plugin {
        public static Plugin DEFAULT = new Plugin();

        protected void onExecuteEnter(){}
        protected void onExecuteExit(Subscription subscription){}
        protected void onInnerObservableCreated(Observable observable){}
        protected void onInnerObservableStart(){}
        protected void onInnerObservableNext(Object data){}
        protected void onInnerObservableComplete(){}
        protected void onInnerObservableError(Throwable error){}
        protected void onCoreObservableNext(Observable<?> observable, Object data){}
        protected void onCoreObservableError(Observable<?> observable, Throwable error){}
    }
}
