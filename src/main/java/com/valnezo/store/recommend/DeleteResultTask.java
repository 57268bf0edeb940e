/*
 * Applies a delete response on the background handler. Entries are removed only when the open ID
 * captured at send time still matches the manager's and the server returned status 0 with the
 * string "true"; otherwise the listener gets -3 or 500. For each requested pair, every entry with
 * the same type and id is removed, so duplicates all go. Pending is cleared and listeners notified
 * on every path.
 */
package com.valnezo.store.recommend;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.net.ParsedResult;

import java.util.ArrayList;
import java.util.Iterator;

class DeleteResultTask implements Runnable {
    final CollectionDeleteCallback parent;
    final ParsedResult<String> response;

    DeleteResultTask(CollectionDeleteCallback parent, ParsedResult<String> response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        if (TextUtils.equals(parent.key, parent.owner.manager.openId)) {
            // Status 0 with data other than "true" is handled as a server error.
            if (response.status == 0 && TextUtils.equals("true", response.data)) {
                for (Pair<?, ?> item : (ArrayList<Pair<?, ?>>) parent.items) {
                    Iterator<EmojiEntry> iterator = parent.owner.manager.collection.iterator();
                    while (iterator.hasNext()) {
                        EmojiEntry next = iterator.next();
                        if (TextUtils.equals(((DelayedAction.CollectionType) item.first).value, next.emojiType) && TextUtils.equals((CharSequence) item.second, next.emoji.getId())) {
                            iterator.remove();
                        }
                    }
                    // Runs once per requested item after that item's matches are removed, so three
                    // items mean three saves.
                    parent.owner.manager.saveList();
                }
                if (parent.owner.listener != null) {
                    parent.owner.listener.onSuccess();
                }
            } else {
                if (parent.owner.listener != null) {
                    parent.owner.listener.onFailure(500, "CLS Server returned error response.");
                }
            }
        } else {
            if (parent.owner.listener != null) {
                parent.owner.listener.onFailure(-3, "CLS OpenID changed while waiting for response.");
            }
        }
        parent.owner.manager.pending = false;
        parent.owner.manager.notifyListeners();
    }
}
