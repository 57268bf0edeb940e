/*
 * Receives the outcome of a delete request from CollectionDeleteTask and posts it to
 * TaskScheduler's background handler. A parsed string response goes to DeleteResultTask and a
 * failure goes to DeleteFailureTask. The open ID captured at send time and the normalized type/id
 * pairs travel with it, so those tasks can check the account and apply the removal.
 */
package com.valnezo.store.recommend;

import java.util.ArrayList;

import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.net.ParsedResult;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

class CollectionDeleteCallback extends HttpRequest.Callback {
    final CollectionDeleteTask owner;
    final String key;
    final ArrayList items;

    CollectionDeleteCallback(CollectionDeleteTask owner, AsyncCallback.ExecType execType, String key, ArrayList items) {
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
        TaskScheduler.backgroundHandler.post(new DeleteResultTask(this, response));
    }

    @Override
    public void onFailure(int statusCode, String filepath) {
        TaskScheduler.backgroundHandler.post(new DeleteFailureTask(this, statusCode, filepath));
    }
}
