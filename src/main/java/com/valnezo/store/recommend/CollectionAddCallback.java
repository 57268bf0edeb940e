/*
 * Applies the server's answer to an add-to-collection request sent by CollectionAddTask, doing the
 * work on TaskScheduler's background handler. A success body is parsed into a ParsedResult of
 * EmojiEntry. The new entry goes to the front of the collection and is saved only if two things
 * hold: the open ID captured at send time still matches the manager's, and the server returned
 * status 0 with an entry. Both the response and failure paths clear the manager's pending flag,
 * which CollectionAddTask set before sending.
 */
package com.valnezo.store.recommend;

import android.os.Handler;
import android.text.TextUtils;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.net.ParsedResult;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

class CollectionAddCallback extends HttpRequest.Callback {
    final CollectionAddTask owner;
    /**
     * Open ID the manager held when the request was sent; a different value on response means the
     * account changed meanwhile.
     */
    final String key;

    CollectionAddCallback(CollectionAddTask owner, AsyncCallback.ExecType execType, String key) {
        super(execType);
        this.owner = owner;
        this.key = key;
    }

    @Override
    protected void onSuccess(Object filepath) {
        onResponse((String) filepath);
    }

    protected void onResponse(String content) {
        ParsedResult<EmojiEntry> response = new ParsedResult<>(content, EmojiEntry.PARSER);
        Handler handler = TaskScheduler.backgroundHandler;
        handler.post(() -> handleAddResponse(key, response, owner.listener));
    }

    private void handleAddResponse(String key, ParsedResult<EmojiEntry> response, DTOutcomeListener listener) {
        if (TextUtils.equals(key, owner.manager.openId)) {
            // Status 0 with a null entry counts as a server error and reports 500.
            if (response.status == 0 && response.data != null) {
                owner.manager.collection.addFirst(response.data);
                owner.manager.saveList();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onFailure(500, "CLS Server returned error response.");
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(-3, "CLS OpenID changed while waiting for response.");
            }
        }
        // Reset on every branch, including the -3 and 500 outcomes, so a rejected response still
        // lets later actions through the -4 check.
        owner.manager.pending = false;
        owner.manager.notifyListeners();
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        Handler handler = TaskScheduler.backgroundHandler;
        handler.post(() -> handleAddFailure(owner.listener, statusCode, filepath));
    }

    private void handleAddFailure(DTOutcomeListener listener, int statusCode, String filepath) {
        if (listener != null) {
            listener.onFailure(statusCode, "CLS add failed because of " + filepath);
        }
        // Only the pending flag is reset here; the collection and its listeners are left
        // untouched.
        owner.manager.pending = false;
    }
}
