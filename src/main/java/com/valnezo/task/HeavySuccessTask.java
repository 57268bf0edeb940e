/*
 * Runs the callback's onSuccess when HeavyExecutor executes it, for the Heavy exec type.
 */
package com.valnezo.task;

class HeavySuccessTask implements Runnable {
  final AsyncCallback callback;

  HeavySuccessTask(AsyncCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onSuccess();
  }
}
