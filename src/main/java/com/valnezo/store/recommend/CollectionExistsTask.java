/*
 * Queued action that reports whether an emoji is already in the loaded collection, without any
 * network request. It refuses and matches in the same way as the add task: -4 while a change is
 * pending, -2 with no collection, and a match on both emoji type and id, with sticker values
 * reduced to their SessionToken content. The answer reaches callback.onSuccess as true or false.
 */
package com.valnezo.store.recommend;

import android.text.TextUtils;
import android.util.Log;

import com.valnezo.store.session.SessionToken;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

class CollectionExistsTask extends DelayedAction.QueuedAction {
    final DelayedAction manager;
    /**
     * Used without a null check on every path, so it must be non-null.
     */
    final CollectionExistsCallback callback;
    final DelayedAction.CollectionType emojiType;
    final String emojiValue;

    CollectionExistsTask(DelayedAction manager, CollectionExistsCallback callback, DelayedAction.CollectionType emojiType, String emojiValue) {
        manager.super();
        this.manager = manager;
        this.callback = callback;
        this.emojiType = emojiType;
        this.emojiValue = emojiValue;
    }

    @Override
    public void onSuccess() {
        if (manager.pending) {
            callback.onFailure(-4, "CLS Concurrent modification not supported.");
            return;
        }
        if (manager.collection == null) {
            callback.onFailure(-2, "CLS Unknown init error.");
            return;
        }
        String emojiData;
        if (emojiType == DelayedAction.CollectionType.STICKER) {
            emojiData = SessionToken.parse(emojiValue).content;
        } else {
            emojiData = emojiValue;
        }
        boolean alreadyAdded = false;
        for (EmojiEntry emojiEntry : manager.collection) {
            if (TextUtils.equals(emojiEntry.emojiType, emojiType.value) && TextUtils.equals(emojiEntry.emoji.getId(), emojiData)) {
                alreadyAdded = true;
                break;
            }
        }
        callback.onSuccess(alreadyAdded);
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        // The sync failure is logged with its real code and message, while the callback receives
        // the fixed code 20001.
        Log.w("ValnezoStore", "Collection manager faced error " + statusCode + " " + filepath);
        callback.onFailure(20001, "Collection Manager internal error.");
    }
}
