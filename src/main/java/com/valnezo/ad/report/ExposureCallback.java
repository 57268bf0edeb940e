/*
 * Handles the reply to the exposure report that ReportRequester.buildTrackingUrl sends.
 */
package com.valnezo.ad.report;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;

class ExposureCallback extends HttpRequest.Callback {
    final ReportRequester requester;

    ExposureCallback(ReportRequester requester, AsyncCallback.ExecType execType) {
        super(execType);
        this.requester = requester;
    }

    @Override
    protected void onSuccess(Object result) {
        // The body arrives as a String because the request uses ResponseParser.STRING_PARSER;
        // onParsed is empty here, so a success has no further effect.
        this.onParsed((String) result);
    }

    protected void onParsed(String result) {
    }

    /**
     * Failures are only logged under the tag "Valnezo". Nothing is retried.
     */
    @Override
    public void onFailure(int retCode, String errorMsg) {
        Log.e("Valnezo", "RP " + retCode + " " + errorMsg);
    }
}
