/*
 * Carries a failure code and message to the main thread, where AsyncCallback.callFailure posts it,
 * and delivers them to the callback's onFailure.
 */
package com.valnezo.task;

class FailureTask implements Runnable {
  final AsyncCallback callback;
  final int code;
  final String message;

  FailureTask(AsyncCallback callback, int code, String message) {
    this.callback = callback;
    this.code = code;
    this.message = message;
  }

  @Override
  public void run() {
    callback.onFailure(code, message);
  }
}
