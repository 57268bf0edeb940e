package com.valnezo.store.recommend;

/**
 * Runs 10 s after a sync timeout and calls DelayedAction.requestSync again with a null second
 * argument.
 */
class SyncTimeoutRestartTask implements Runnable {
    final SyncTimeoutTask parent;

    SyncTimeoutRestartTask(SyncTimeoutTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DelayedAction.requestSync(parent.owner.loader.manager, null);
    }
}
