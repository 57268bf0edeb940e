/*
 * An inner QueuedAction, built on the given DelayedAction, whose success pushes the collection to
 * every listener.
 */
package com.valnezo.store.recommend;

class CollectionRefreshTask extends DelayedAction.QueuedAction {
  final DelayedAction manager;

  CollectionRefreshTask(DelayedAction delayedAction) {
    delayedAction.super();
    this.manager = delayedAction;
  }

  public void onSuccess() {
    manager.notifyListeners();
  }

  public void onFailure(int i, String str) {
  }
}
