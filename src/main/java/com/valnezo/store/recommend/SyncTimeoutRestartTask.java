package com.valnezo.store.recommend;

/**
 * Runs 10 s after a sync timeout and dispatches a sync again with no queued action.
 */
class SyncTimeoutRestartTask implements Runnable {
    final SyncTimeoutTask parent;

    SyncTimeoutRestartTask(SyncTimeoutTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.loader.manager.dispatch(null);
    }
}
