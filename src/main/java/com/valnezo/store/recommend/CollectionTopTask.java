/*
 * Queued action that moves several emojis to the front of the collection with one server request.
 * Its guards match the delete task: -4 while a change is pending, -2 with no collection, and 1
 * when the collection is empty. Items are pairs of collection type and value, and sticker values
 * become their parsed SessionToken content. The ids are posted as a JSON body with a codes array,
 * and the normalized pairs travel with CollectionTopCallback so TopResultTask can reorder the
 * local list.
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

class CollectionTopTask extends DelayedAction.QueuedAction {
    final DelayedAction manager;
    final DTOutcomeListener listener;
    final List items;

    CollectionTopTask(DelayedAction manager, DTOutcomeListener listener, List items) {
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
                listener.onFailure(1, "Collection seems empty.");
            }
            return;
        }
        // Order matters here: TopResultTask walks items2 backwards so that the first requested
        // item ends up at the very front.
        ArrayList<Pair<DelayedAction.CollectionType, String>> items2 = new ArrayList<>(items.size());
        JsonObjectWriter jsonObjectWriter = new JsonObjectWriter();
        JsonArrayWriter jsonArrayWriter = new JsonArrayWriter();
        for (@SuppressWarnings("unchecked") Pair<DelayedAction.CollectionType, String> entry : (List<Pair<DelayedAction.CollectionType, String>>) items) {
            if (entry.first == DelayedAction.CollectionType.STICKER) {
                SessionToken sessionToken = SessionToken.parse(entry.second);
                items2.add(new Pair<>(entry.first, sessionToken.content));
                jsonArrayWriter.addString(sessionToken.content);
            } else {
                items2.add(entry);
                jsonArrayWriter.addString(entry.second);
            }
        }
        jsonObjectWriter.putArrayWriter("codes", jsonArrayWriter);
        HashMap<String, String> params = new HashMap<>();
        params.put("third_key", DTGifKeyboard.getSessionId());
        // Besides third_key, this request also sends ssl_res=true, which the delete request omits.
        params.put("ssl_res", Boolean.toString(true));
        // Captured before pending is set; TopResultTask compares it with the manager's open ID,
        // and TopResultTask or TopFailureTask resets pending.
        String forOpenId = manager.openId;
        manager.pending = true;
        DTGifKeyboard.getRequestQueue().post("/user/collect/top", params, jsonObjectWriter.json.toString().getBytes(), new CollectionTopCallback(this, AsyncCallback.ExecType.Current, forOpenId, items2));
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        if (listener != null) {
            listener.onFailure(statusCode, "CLS sync failed because of " + filepath);
        }
    }

}
