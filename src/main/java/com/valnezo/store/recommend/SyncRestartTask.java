package com.valnezo.store.recommend;

/**
 * Runs 10 s after a failed sync and dispatches a sync again with no queued action.
 */
class SyncRestartTask implements Runnable {
    final SyncResultHandler parent;

    SyncRestartTask(SyncResultHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.loader.manager.dispatch(null);
    }
}
