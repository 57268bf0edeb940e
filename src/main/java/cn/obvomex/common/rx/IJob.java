/*
 * Defines a job that exposes its work as an Observable, runs through execute, reports a Status and
 * can be canceled. EMPTY_JOB is a single shared job whose observable completes at once; its
 * execute and cancel only set a status that all of its users share. Status treats COMPLETED, ERROR
 * and CANCELED as finished and only RUNNING as running.
 */
package cn.obvomex.common.rx;

import rx.Observable;

public interface IJob<T> {

    Observable<T> toObservable();

    void execute();

    Status getStatus();

    void cancel();


    IJob EMPTY_JOB = new IJob() {

        private Status status = Status.IDLE;

        @Override
        public Observable toObservable() {
            return Observable.empty();
        }

        @Override
        public void execute() {
            status = Status.COMPLETED;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public void cancel() {
            status = Status.CANCELED;
        }

    };

    enum Status {

        IDLE, RUNNING, COMPLETED, ERROR, CANCELED;

        public boolean isFinished(){
            return this == COMPLETED || this == ERROR || this == CANCELED;
        }
        public boolean isRunning(){
            return this == RUNNING;
        }
    }
}
