/*
 * Queued action that hands the current collection to an update listener once the manager's sync
 * has run. Both outcomes go through TaskScheduler.runOnBackground. On success the listener gets a
 * new ArrayList copy of the collection, or null if none is loaded. On failure the init-failure
 * listener is called without the error code or message.
 */
package com.valnezo.store.recommend;

import java.util.ArrayList;

import com.valnezo.task.TaskScheduler;

class CollectionLoadTask2 extends DelayedAction.QueuedAction {
    final DelayedAction manager;
    final DelayedAction.CollectionUpdateListener callback;
    final DelayedAction.InitFailureListener initListener;

    CollectionLoadTask2(DelayedAction manager, DelayedAction.CollectionUpdateListener callback, DelayedAction.InitFailureListener initListener) {
        manager.super();
        this.manager = manager;
        this.callback = callback;
        this.initListener = initListener;
    }

    @Override
    public void onSuccess() {
        DelayedAction.CollectionUpdateListener callback = this.callback;
        TaskScheduler.runOnBackground(() -> notifyUpdate(callback));
    }

    private void notifyUpdate(DelayedAction.CollectionUpdateListener callback) {
        if (manager.collection != null) {
            callback.update(new ArrayList<>(manager.collection));
        } else {
            callback.update(null);
        }
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        TaskScheduler.runOnBackground(initListener::onCollectionInitFailure);
    }
}
