/*
 * Runnable that calls a dismiss listener's onDismiss when run; SuggestPopupWindow queues it
 * through the grid view's runWhenReady.
 */
package com.valnezo.sdk.suggest;

class DismissRunnable implements Runnable {

  final SuggestPopupWindow owner;
  final SuggestPopupWindow.DismissListener callback;

  DismissRunnable(SuggestPopupWindow owner, SuggestPopupWindow.DismissListener callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.onDismiss();
  }
}
