/*
 * Applies a move-to-top response on the background handler. When the open ID captured at send time
 * still matches and the server returns status 0, every entry matching a requested type and id is
 * pulled out and re-added at the front, and the list is saved. Otherwise the listener gets -3 or
 * 500. Unlike delete, the response data is not inspected. Pending is cleared and listeners are
 * notified on every path.
 */
package com.valnezo.store.recommend;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.net.ParsedResult;

import java.util.Iterator;
import java.util.LinkedList;

class TopResultTask implements Runnable {
    final CollectionTopCallback parent;
    final ParsedResult<String> response;

    TopResultTask(CollectionTopCallback parent, ParsedResult<String> response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        if (TextUtils.equals(parent.key, parent.owner.manager.openId)) {
            if (response.status == 0) {
                LinkedList<EmojiEntry> list = new LinkedList<>();
                // Items are scanned last to first and their matches collected in that order: items
                // [A, B, C] give list [C, B, A], and the addFirst loop then leaves A, B, C at the
                // front in request order.
                for (int i = parent.items.size() - 1; i >= 0; i--) {
                    @SuppressWarnings("unchecked") Pair<DelayedAction.CollectionType, String> item = (Pair<DelayedAction.CollectionType, String>) parent.items.get(i);
                    Iterator<EmojiEntry> iterator = parent.owner.manager.collection.iterator();
                    while (iterator.hasNext()) {
                        EmojiEntry emojiEntry = iterator.next();
                        if (TextUtils.equals(item.first.value, emojiEntry.emojiType) && TextUtils.equals(item.second, emojiEntry.emoji.getId())) {
                            list.add(emojiEntry);
                            iterator.remove();
                        }
                    }
                }
                // Requested items with no matching entry add nothing, and all other entries keep
                // their relative order behind the moved ones.
                for (EmojiEntry emojiEntry : list) {
                    parent.owner.manager.collection.addFirst(emojiEntry);
                }
                parent.owner.manager.saveList();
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
