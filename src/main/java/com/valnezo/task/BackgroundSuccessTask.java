/*
 * Runs the callback's onSuccess on the scheduler's background thread, where callSuccess posts it
 * for the Background exec type.
 */
package com.valnezo.task;

class BackgroundSuccessTask implements Runnable {
  final AsyncCallback callback;

  BackgroundSuccessTask(AsyncCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onSuccess();
  }
}
