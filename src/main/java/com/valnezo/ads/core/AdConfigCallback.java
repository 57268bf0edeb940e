/*
 * Handles the reply to the ad-space config request. A successful body is parsed into a map keyed
 * by ad space and stored in the owning AdPlatform's adConfig field, which getAdConfig then
 * returns. Success and failure both end by resetting the AD_CONFIG_FETCHING schedule key, and only
 * a body that parses also touches that key first.
 */
package com.valnezo.ads.core;

import android.util.Log;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;

import java.util.HashMap;

class AdConfigCallback extends HttpRequest.Callback {
    final AdPlatform owner;

    AdConfigCallback(AdPlatform owner, AsyncCallback.ExecType execType) {
        super(execType);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object result) {
        handleConfig((String) result);
    }

    protected void handleConfig(String response) {
        ApiResponse<HashMap<AdSpaceConfig.AdSpace, AdSpaceConfig>> configApiResponse =
            ApiResponse.parse(response, AdSpaceConfig.FACTORY);
        // A null parse leaves the previously stored config in place, and a good parse replaces the
        // whole map rather than merging into it.
        if (configApiResponse != null) {
            owner.adConfig = configApiResponse.data;
            TaskScheduler.touch(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING);
        }
        TaskScheduler.reset(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING);
    }

    @Override
    public void onFailure(int code, String response) {
        Log.e("VendorSdk", "GAI config " + code + " " + response);
        TaskScheduler.reset(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING);
    }
}
