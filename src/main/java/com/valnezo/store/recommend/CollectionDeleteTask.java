/*
 * Queued action that removes several emojis from the collection in one server request. It refuses
 * when a change is already pending (-4), when the collection never loaded (-2) or when the
 * collection is empty (1). Each item is a pair of collection type and value, and sticker values
 * are replaced by their parsed SessionToken content. The resulting ids are posted as a JSON body
 * with a codes array, and the normalized pairs go with CollectionDeleteCallback for the local
 * removal.
 */
package com.valnezo.store.recommend;

import android.util.Pair;

import com.valnezo.data.JsonArrayWriter;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.session.SessionToken;
import com.valnezo.task.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CollectionDeleteTask extends DelayedAction.QueuedAction {
    final DelayedAction manager;
    final DTOutcomeListener listener;
    /**
     * Raw list whose elements must be Pair<CollectionType, String>; onSuccess casts it unchecked,
     * so any other element type throws ClassCastException there.
     */
    final List items;

    CollectionDeleteTask(DelayedAction manager, DTOutcomeListener listener, List items) {
        manager.super();
        this.manager = manager;
        this.listener = listener;
        this.items = items;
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
        if (manager.collection.size() == 0) {
            if (listener != null) {
                listener.onFailure(1, "Collection is already empty.");
            }
            return;
        }
        // items2 keeps the order of items but holds normalized values, so the local removal
        // matches the same ids the server received.
        ArrayList<Pair<DelayedAction.CollectionType, String>> items2 = new ArrayList<>(items.size());
        JsonObjectWriter jsonObjectWriter = new JsonObjectWriter();
        JsonArrayWriter jsonArrayWriter = new JsonArrayWriter();
        for (@SuppressWarnings("unchecked") Pair<DelayedAction.CollectionType, String> entry : (List<Pair<DelayedAction.CollectionType, String>>) items) {
            if (entry.first == DelayedAction.CollectionType.STICKER) {
                SessionToken sessionToken = SessionToken.parse(entry.second);
                items2.add(new Pair<>(entry.first, sessionToken.content));
                jsonArrayWriter.addString(sessionToken.content);
            } else {
                // Non-sticker pairs are reused as they are.
                items2.add(entry);
                jsonArrayWriter.addString(entry.second);
            }
        }
        jsonObjectWriter.putArrayWriter("codes", jsonArrayWriter);
        HashMap<String, String> params = new HashMap<>();
        params.put("third_key", DTGifKeyboard.getSessionId());
        // The open ID is captured and pending set only after the guards pass; DeleteResultTask or
        // DeleteFailureTask clears pending.
        String forOpenId = manager.openId;
        manager.pending = true;
        DTGifKeyboard.getRequestQueue().post("/user/collect/del", params, jsonObjectWriter.json.toString().getBytes(), new CollectionDeleteCallback(this, AsyncCallback.ExecType.Current, forOpenId, items2));
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        if (listener != null) {
            listener.onFailure(statusCode, "CLS sync failed because of " + filepath);
        }
    }

}
