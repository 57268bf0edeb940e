/*
 * Runs when the whitelist check request fails. It records a failure event with the locally stored
 * version and then resets the WHITELIST_SYNC schedule key.
 */
package com.valnezo.ads.core;

import com.valnezo.task.TaskScheduler;

class SyncFailureTask implements Runnable {
    final VersionCheckCallback callback;

    SyncFailureTask(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        WhitelistDao.reportSyncFailure(callback.localVersion, callback.task.api);
        TaskScheduler.reset(TaskScheduler.ScheduleKey.WHITELIST_SYNC);
    }
}
