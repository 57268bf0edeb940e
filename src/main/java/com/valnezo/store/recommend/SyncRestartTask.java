package com.valnezo.store.recommend;

/**
 * Runs 10 s after a failed sync and calls DelayedAction.requestSync again with a null second
 * argument.
 */
class SyncRestartTask implements Runnable {
    final SyncResultHandler parent;

    SyncRestartTask(SyncResultHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DelayedAction.requestSync(parent.owner.loader.manager, null);
    }
}
