/*
 * Reply handler for the /whitelist/check request that keeps the version VersionCheckTask read
 * locally. Both outcomes move work onto TaskScheduler.backgroundHandler. A reply is parsed into an
 * AdResponse and applied by WhitelistSyncTask, and a failure goes to SyncFailureTask.
 */
package com.valnezo.ads.core;

import com.valnezo.api.json.factory.ModelConstructor;
import com.valnezo.sdk.response.AdResponse;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

class VersionCheckCallback extends HttpRequest.Callback {
    final VersionCheckTask task;
    /**
     * This is -1 when no local version was stored or the read failed.
     */
    final int localVersion;

    VersionCheckCallback(VersionCheckTask task, AsyncCallback.ExecType execType, int localVersion) {
        super(execType);
        this.task = task;
        this.localVersion = localVersion;
    }

    @Override
    protected void onSuccess(Object result) {
        handleResponse((String) result);
    }

    protected void handleResponse(String response) {
        ResponseParser<AdResponse> parser = new ResponseParser<>(response, new ModelConstructor());
        TaskScheduler.backgroundHandler.post(new WhitelistSyncTask(this, parser));
    }

    @Override
    public void onFailure(int code, String response) {
        TaskScheduler.backgroundHandler.post(new SyncFailureTask(this));
    }
}
