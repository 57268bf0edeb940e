/*
 * Applies the result of a collection sync, then drives the actions that were waiting for it. On
 * status 0 it stores the synced open ID in preferences, installs the returned list (an empty
 * EmojiList when none came back), saves it, marks the manager loaded, and runs onSuccess of each
 * waiting action before emptying the queue. On failure it fails only actions queued for more than
 * 60 s, with code 20001. If any actions remain, it schedules SyncRestartTask to dispatch a new
 * sync 10 s later.
 */
package com.valnezo.store.recommend;

import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.store.model2.EmojiList;
import com.valnezo.store.net.ParsedResult;
import com.valnezo.task.TaskScheduler;

import java.util.Iterator;

import org.json.JSONArray;

class SyncResultHandler implements Runnable {
    final CollectionListCallback owner;
    final ParsedResult response;

    SyncResultHandler(CollectionListCallback owner, ParsedResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.status == 0) {
            owner.loader.manager.preferences.putString2(DelayedAction.CollectionKey.OPEN_ID, owner.collectionKey);
            EmojiList newCollection = (EmojiList) response.data;
            if (newCollection == null) {
                newCollection = new EmojiList(new JSONArray());
            }
            // 更新缓存
            owner.loader.manager.openId = owner.collectionKey;
            owner.loader.manager.collection = newCollection;
            owner.loader.manager.saveList();
            // 释放请求锁
            owner.loader.manager.requesting = false;
            owner.loader.manager.loaded = true;
            // 通知监听器
            for (OnSuccessCallback callback : owner.loader.manager.pendingCallbacks) {
                callback.onSuccess();
            }
            owner.loader.manager.pendingCallbacks.clear();
        } else {
            long now = System.currentTimeMillis();
            Iterator<DelayedAction.QueuedAction> iterator = owner.loader.manager.pendingCallbacks.iterator();
            while (iterator.hasNext()) {
                DelayedAction.QueuedAction pendingRequest = iterator.next();
                // Example: an action created 70 s ago gives 70000 > 60000 and fails now; one
                // created 30 s ago stays queued for the retry.
                if (now - pendingRequest.createdAt > 60000L) {
                    pendingRequest.onFailure(20001, "CLS sync failed with code " + response.status + " because of " + response.message);
                    iterator.remove();
                }
            }
            if (!owner.loader.manager.pendingCallbacks.isEmpty()) {
                // 10秒后重试
                TaskScheduler.backgroundHandler.postDelayed(new SyncRestartTask(this), 10000L);
            }
            // 释放请求锁
            owner.loader.manager.requesting = false;
        }
    }
}
