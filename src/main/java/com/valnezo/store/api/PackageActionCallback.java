/*
 * Logs the outcome of a package action report sent by EmojiUsageApi.sendPackageAction. The body is
 * parsed as an ObjectResponse of String, and the action name goes into the success log. No caller
 * is notified.
 */
package com.valnezo.store.api;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.store.converter.StringConverter;
import com.valnezo.store.net.ObjectResponse;
import com.valnezo.task.AsyncCallback;

final class PackageActionCallback extends HttpRequest.Callback {

    final String action;

    PackageActionCallback(AsyncCallback.ExecType execType, String action) {
        super(execType);
        this.action = action;
    }

    @Override
    protected void onSuccess(Object response) {
        parseResponse((String) response);
    }

    protected void parseResponse(String response) {
        ObjectResponse<String> resp = new ObjectResponse<String>(response, new StringConverter());
        // Only non-null data is checked here, so a reply with a nonzero error code but some data
        // is still logged as success, unlike in EmojiUsageCallback.
        if (resp.getData() != null) {
            Log.w("ValnezoStore", "BQMMSDK packageCallback:" + action + " success");
        } else {
            EmojiUsageApi.logResponse(resp);
            Log.w("ValnezoStore", "BQMMSDK packageCallback:Show error");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // A transport failure is only logged.
        Log.w("ValnezoStore", "BQMMSDK packageCallback:Show error " + errorCode + " " + errorMessage);
    }
}
