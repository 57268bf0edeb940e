/*
 * Logs the outcome of an emoticon usage report. The body is read as an ObjectResponse of String,
 * and the action name is added to each log line so reports can be told apart. No result goes back
 * to the sender.
 */
package com.valnezo.store.api;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.StringConverter;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.task.AsyncCallback;

class EmojiUsageCallback extends HttpRequest.Callback {

    final EmojiUsageApi api;
    final String action;

    EmojiUsageCallback(EmojiUsageApi api, AsyncCallback.ExecType execType, String action) {
        super(execType);
        this.api = api;
        this.action = action;
    }

    @Override
    protected void onSuccess(Object response) {
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ObjectResponse<String> resp = new ObjectResponse<String>(response, new StringConverter());
        // Success requires both an error code of 0 and non-null data; anything else is logged as
        // an error response.
        if (resp.getErrorCode() == 0 && resp.getData() != null) {
            Log.w("ValnezoStore", "BQMMSDK EmojiCallback:" + action + " success;detailed: "+ resp.getData());
        } else {
            EmojiUsageApi.logResponse(resp);
            Log.w("ValnezoStore", "BQMMSDK EmojiCallback:" + action + " error response is empty or not right");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // A transport failure is only logged and is not retried here.
        Log.w("ValnezoStore", "BQMMSDK EmojiCallback:"+ action + " error " + errorCode + " " + errorMessage);
    }
}
