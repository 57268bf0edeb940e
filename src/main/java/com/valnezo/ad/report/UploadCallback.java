/*
 * Turns the string reply to ReportRequester.request into either a loaded ad or a failure for the
 * provider callback.
 */
package com.valnezo.ad.report;

import android.text.TextUtils;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.task.AsyncCallback;
import com.valnezo.thirdparty.provider.AdProvider;

class UploadCallback extends HttpRequest.Callback {
    final ReportRequester requester;
    final AdProvider.ProviderCallback callback;

    UploadCallback(ReportRequester requester, AsyncCallback.ExecType execType,
            AdProvider.ProviderCallback cb) {
        super(execType);
        this.requester = requester;
        this.callback = cb;
    }

    @Override
    protected void onSuccess(Object data) {
        this.onParsed((String) data);
    }

    protected void onParsed(String responseStr) {
        // A null reader from parseJson falls through to the 400 failure below.
        JsonObjectReader jsonReader = JsonObjectReader.parseJson(responseStr);
        if (jsonReader != null) {
            ApiResponse response = new ApiResponse(jsonReader);
            // Only code "0" counts as success; TextUtils.equals treats a null code as a mismatch
            // instead of throwing.
            if (TextUtils.equals(response.code, "0")) {
                this.callback.onAdLoaded(response.data);
                return;
            }
        }
        callback.onFailure(400, "GAI T server response not understandable.");
    }

    @Override
    public void onFailure(int retCode, String errorStr) {
        // Transport failures are handed on with their own code and message.
        callback.onFailure(retCode, errorStr);
    }
}
