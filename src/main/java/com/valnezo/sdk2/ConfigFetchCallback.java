/*
 * Handles the response of the promotion config request. A parsed config is saved as JSON in
 * preferences, where PromotionApi.prepareConfig reads it back on a later start. Its intervals are
 * pushed into TaskScheduler for the config, whitelist, event upload, store event upload and ad
 * config tasks, and it becomes PromotionApi's shared config. Success, unparseable data and network
 * failure all end by resetting the config fetching task.
 */
package com.valnezo.sdk2;

import android.content.Context;
import android.util.Log;

import com.valnezo.ads.core.ResponseParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.net.parse.JsonObjectConstructor;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.data.PreferenceStore;

final class ConfigFetchCallback extends HttpRequest.Callback {

    final Context context;

    ConfigFetchCallback(AsyncCallback.ExecType type, Context context) {
        super(type);
        this.context = context;
    }

    @Override
    protected void onSuccess(Object rawMessage) {
        handleConfigResponse((String)rawMessage);
    }

    protected void handleConfigResponse(String apiResponse) {
        ResponseParser<PromotionConfig> parser = new ResponseParser<>(apiResponse, new JsonObjectConstructor());
        PromotionConfig config = parser.getData();
        // A null result means the body could not be parsed into a config; the previous config and
        // intervals are kept.
        if (config != null) {
            PreferenceStore.of(context).putString2(PreferenceStore.DefaultPreferenceKey.CONFIG_TEXT, config.toJson().toString());
            TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.CONFIG_FETCHING, config.configUpdateInterval);
            TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.WHITELIST_SYNC, config.whitelistUpdateInterval);
            TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.EVENT_UPLOAD, config.logUploadInterval);
            TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, config.logUploadInterval);
            TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING, config.adPlatformConfigUpdateInterval);
            PromotionApi.config = config;
            // Only a successful fetch is touched, while the reset below runs on every response
            // path.
            TaskScheduler.touch(TaskScheduler.ScheduleKey.CONFIG_FETCHING);
        } else {
            Log.w("StickerSdk", "Config fetch failed because of abnormal API response.");
        }
        TaskScheduler.reset(TaskScheduler.ScheduleKey.CONFIG_FETCHING);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        Log.w("StickerSdk", "Config fetch failed because of " + errorCode + " " + errorMessage);
        TaskScheduler.reset(TaskScheduler.ScheduleKey.CONFIG_FETCHING);
    }
}
