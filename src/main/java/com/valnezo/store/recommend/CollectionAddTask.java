/*
 * Queued action that adds one emoji to the collection. onSuccess runs local checks in order, and
 * each failing check reports its own code and stops: a change already in flight (-4), no loaded
 * collection (-2), 300 or more entries (1), and an entry with the same type and id (2). Only when
 * all pass does it set the manager's pending flag and send the add request, whose outcome
 * CollectionAddCallback applies. onFailure just relays a sync error to the listener.
 */
package com.valnezo.store.recommend;

import android.text.TextUtils;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.session.SessionToken;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.task.AsyncCallback;

import java.util.HashMap;

class CollectionAddTask extends DelayedAction.QueuedAction {
    final DelayedAction manager;
    final DTOutcomeListener listener;
    final DelayedAction.CollectionType emojiType;
    final String emojiValue;

    CollectionAddTask(DelayedAction manager, DTOutcomeListener listener, DelayedAction.CollectionType emojiType, String emojiValue) {
        manager.super();
        this.manager = manager;
        this.listener = listener;
        this.emojiType = emojiType;
        this.emojiValue = emojiValue;
    }

    @Override
    public void onSuccess() {
        if (manager.pending) {
            if (listener != null) {
                listener.onFailure(-4, "CLS Concurrent modification not supported.");
            }
            return;
        }
        if (manager.collection == null) {
            if (listener != null) {
                listener.onFailure(-2, "CLS Unknown init error.");
            }
            return;
        }
        // With 299 entries the add goes ahead and may reach 300; at 300 it is refused before any
        // request.
        if (manager.collection.size() >= 300) {
            if (listener != null) {
                listener.onFailure(1, "Collection reached max capacity.");
            }
            return;
        }
        String emojiData;
        // Sticker values are reduced to the content of the parsed SessionToken, so the duplicate
        // check and the emoji_data parameter both use that form.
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
        if (alreadyAdded) {
            if (listener != null) {
                listener.onFailure(2, "Already in collection.");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("third_key", DTGifKeyboard.getSessionId());
        params.put("emoji_type", emojiType.value);
        params.put("emoji_data", emojiData);
        params.put("ssl_res", Boolean.toString(true));
        // Captured before sending so the callback can tell whether the open ID changed while the
        // request was outstanding.
        String forOpenId = manager.openId;
        // Set only after every local check has passed, so an early rejection never leaves it set;
        // CollectionAddCallback clears it.
        manager.pending = true;
        DTGifKeyboard.getRequestQueue().request("/user/collect/add", params, new CollectionAddCallback(this, AsyncCallback.ExecType.Current, forOpenId));
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        if (listener != null) {
            listener.onFailure(statusCode, "CLS sync failed because of " + filepath);
        }
    }
}
