/*
 * Runs the callback's onSuccess on the main thread, where callSuccess posts it for the UI exec
 * type.
 */
package com.valnezo.task;

class UiSuccessTask implements Runnable {
  final AsyncCallback callback;

  UiSuccessTask(AsyncCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onSuccess();
  }
}
