/*
 * Delivers a Promotion to the target's view by calling loadIfCurrent with the target's requestId
 * and that Promotion.
 */
package com.valnezo.sdk.image3;

import com.valnezo.digest.promotion.Promotion;

class DispatchTask implements Runnable {
  
  final ViewLoadCallback target;
  final Promotion callback;
  
  DispatchTask(ViewLoadCallback target, Promotion callback) {
    this.target = target;
    this.callback = callback;
  }

  @Override
  public void run() {
    target.view.loadIfCurrent(target.requestId, callback);
  }
  
}
