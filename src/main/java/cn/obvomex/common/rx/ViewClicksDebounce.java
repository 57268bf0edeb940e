/*
 * Turns repeated clicks into at most one listener call per window: each onClick pushes a
 * ClickEvent into a PublishSubject, and throttleFirst forwards the first event and drops others
 * arriving within the interval, in milliseconds.
 */
package cn.obvomex.common.rx;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

/**
 * 防抖动点击处理，在时间内不会重复处理点击事件
 */

public final class ViewClicksDebounce {

    private static final long DEFAULT_INTERVAL = 500L;

    private PublishSubject<ClickEvent> mOnClickSubject = PublishSubject.create();

    public ViewClicksDebounce(long interval, final DebounceClickListener listener) {
        // With a null listener nothing subscribes to the subject, so later onClick events go
        // nowhere.
        if (listener == null) {
            return;
        }

        // Only negative intervals fall back to 500 ms; zero is kept.
        if (interval < 0) {
            interval = DEFAULT_INTERVAL;
        }

        mOnClickSubject = PublishSubject.create();
        mOnClickSubject.throttleFirst(interval, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1<ClickEvent>() {
                    @Override
                    public void call(ClickEvent clickEvent) {
                        // Calling onClick with no extra arguments yields an empty array, not null,
                        // so this branch runs; the else branch needs args passed explicitly as
                        // null.
                        if (clickEvent.args != null) {
                            listener.onDebounceClick(clickEvent.view, clickEvent.args);
                        } else {
                            listener.onDebounceClick(clickEvent.view);
                        }
                    }
                });
    }

    public ViewClicksDebounce(DebounceClickListener listener) {
        this(DEFAULT_INTERVAL, listener);
    }

    public void onClick(View view, Object... args) {
        mOnClickSubject.onNext(new ClickEvent(view, args));
    }

    private class ClickEvent {
        final View view;
        final Object[] args;

        public ClickEvent(View view, Object... args) {
            this.view = view;
            this.args = args;
        }
    }

    public interface DebounceClickListener {
        void onDebounceClick(View view, Object... args);
    }
}
