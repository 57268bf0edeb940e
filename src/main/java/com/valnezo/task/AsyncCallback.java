/*
 * A one-shot completion callback: whichever of callSuccess or callFailure runs first wins, and the
 * chosen ExecType decides which thread runs onSuccess. Failure always reaches onFailure on the
 * main thread.
 */
package com.valnezo.task;

import com.valnezo.sdk.callback2.ErrorCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncCallback implements ErrorCallback {
  public enum ExecType {
    UI,
    Heavy,
    Current,
    Background;

    public static ExecType[] copyValues() {
      return values().clone();
    }
  }

  private final ExecType mExecType;

  /**
   * compareAndSet on this flag lets exactly one completion through even when threads race; every
   * later call is ignored.
   */
  private AtomicBoolean mIsCalled = new AtomicBoolean(false);

  public AsyncCallback(ExecType execType) {
    this.mExecType = execType;
  }

  protected abstract void onSuccess();

  public void callSuccess() {
    if (mIsCalled.compareAndSet(false, true)) {
      switch (mExecType) {
        case UI:
          TaskScheduler.mainHandler.post(new UiSuccessTask(this));
          break;

        case Current:
          // Runs synchronously on the caller's thread, before callSuccess returns.
          onSuccess();
          break;

        case Heavy:
          // Hands the task to HeavyExecutor instead of either scheduler handler.
          HeavyExecutor.execute(new HeavySuccessTask(this));
          break;

        case Background:
          TaskScheduler.backgroundHandler.post(new BackgroundSuccessTask(this));
          break;

        default:
          break;
      }
    }
  }

  public void callFailure(int code, String msg) {
    if (mIsCalled.compareAndSet(false, true)) {
      // Failures ignore mExecType and always go through the main handler.
      TaskScheduler.mainHandler.post(new FailureTask(this, code, msg));
    }
  }
}
