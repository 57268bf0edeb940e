/*
 * Handles a sync that ended with an error code and message, following the failure branch of
 * SyncResultHandler. Waiting actions older than 60 s fail with 20001 plus the code and message,
 * and newer ones stay queued. If any remain, SyncTimeoutRestartTask dispatches a sync again 10 s
 * later. The requesting flag is released last.
 */
package com.valnezo.store.recommend;

import java.util.Iterator;

import com.valnezo.task.TaskScheduler;

class SyncTimeoutTask implements Runnable {
    final CollectionListCallback owner;
    final int errorCode;
    final String errorMessage;

    SyncTimeoutTask(CollectionListCallback owner, int errorCode, String errorMessage) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        Iterator<DelayedAction.QueuedAction> iterator = owner.loader.manager.pendingCallbacks.iterator();
        while (iterator.hasNext()) {
            DelayedAction.QueuedAction pendingRequest = iterator.next();
            // Example: createdAt 61 s ago gives 61000 > 60000, so that action fails; exactly 60000
            // ms still waits.
            if (now - pendingRequest.createdAt > 60000L) {
                pendingRequest.onFailure(20001, "CLS sync didn't succeed in time with code " + errorCode + " because of " + errorMessage);
                iterator.remove();
            }
        }
        if (!owner.loader.manager.pendingCallbacks.isEmpty()) {
            TaskScheduler.backgroundHandler.postDelayed(new SyncTimeoutRestartTask(this), 10000L);
        }
        // 释放请求锁
        owner.loader.manager.requesting = false;
    }
}
