/*
 * Handles the server reply to the collection list request made by CollectionLoadTask, keeping that
 * task and the open id the request was made for.
 */
package com.valnezo.store.recommend;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.store.model2.EmojiList;
import com.valnezo.store.net.ParsedResult;

class CollectionListCallback extends HttpRequest.Callback {

    final CollectionLoadTask loader;
    final String collectionKey;

    CollectionListCallback(CollectionLoadTask collectionLoadTask, AsyncCallback.ExecType execType, String str) {
        super(execType);
        this.loader = collectionLoadTask;
        this.collectionKey = str;
    }

    @Override
    protected void onSuccess(Object obj) {
        handleResponse((String) obj);
    }

    /**
     * The reply text is parsed on the calling thread, and only the parsed result is handed to the
     * background handler.
     */
    protected void handleResponse(final String data) {
        ParsedResult<EmojiList> parsedResult = new ParsedResult(data,
                EmojiList.PARSER);
        TaskScheduler.backgroundHandler.post(new SyncResultHandler(this, parsedResult));
    }

    @Override
    public void onFailure(final int code, final String message) {
        // Failures also go to the background handler, with their code and message.
        TaskScheduler.backgroundHandler.post(new SyncTimeoutTask(this, code, message));
    }
}
