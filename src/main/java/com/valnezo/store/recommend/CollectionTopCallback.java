/*
 * Receives the outcome of a move-to-top request from CollectionTopTask and posts it to
 * TaskScheduler's background handler. A parsed string response goes to TopResultTask and a failure
 * goes to TopFailureTask. The open ID captured at send time and the normalized type/id pairs go
 * along for the account check and reordering.
 */
package com.valnezo.store.recommend;

import java.util.ArrayList;

import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.net.ParsedResult;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

class CollectionTopCallback extends HttpRequest.Callback {
    final CollectionTopTask owner;
    final String key;
    final ArrayList items;

    CollectionTopCallback(CollectionTopTask owner, AsyncCallback.ExecType execType, String key, ArrayList items) {
        super(execType);
        this.owner = owner;
        this.key = key;
        this.items = items;
    }

    @Override
    protected void onSuccess(Object filepath) {
        onResponse((String) filepath);
    }

    protected void onResponse(String content) {
        ParsedResult<String> response = new ParsedResult<>(content, ObjectConstructor.STRING_CONSTRUCTOR);
        TaskScheduler.backgroundHandler.post(new TopResultTask(this, response));
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        TaskScheduler.backgroundHandler.post(new TopFailureTask(this, statusCode, filepath));
    }
}
