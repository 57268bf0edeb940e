/*
 * Entry points for the promotion backend: config loading, GIF search and trending, and promotion
 * lookups by code or by emoji code. The config lives in a static field that starts from the copy
 * saved in preferences and is replaced by ConfigFetchCallback after a scheduled fetch. The lookups
 * read the config for their cache lifetimes and fall back to five minutes while it is null. Both
 * lookups answer from a disk cache when an entry is fresh and its promotion window covers now;
 * otherwise they post a request whose callback class fills the cache and notifies the listener.
 */
package com.valnezo.sdk2;

import android.content.Context;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.storage.DiskCache;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk.digest.record.PromotionRecord;
import com.valnezo.sdk.files.CacheDirs;
import com.valnezo.ads.core.CallbackListener;
import com.valnezo.common.api.ImageCallback;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.ads.core.ResultListener;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.data.JsonArrayWriter;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.data.PreferenceStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PromotionApi {

    /**
     * Shared with ConfigFetchCallback and read by both lookups; it stays null until a saved or
     * fetched config is loaded.
     */
    static PromotionConfig config;

    public static void loadConfig(final Context context, final String appKey, final String appSecret) {
        // Runs on the scheduler's background handler, so reading preferences and parsing JSON
        // happen off the caller's thread.
        TaskScheduler.backgroundHandler.post(() -> {
            prepareConfig(context, appKey, appSecret);
        });
    }

    private static void prepareConfig(final Context context, final String appKey, final String appSecret) {
        // Only the first load restores the saved config; saved JSON that fails to parse is printed
        // and skipped, leaving config null until a fetch succeeds.
        if (config == null) {
            String configText = PreferenceStore.of(context)
                    .getString2(PreferenceStore.DefaultPreferenceKey.CONFIG_TEXT, null);
            if (configText != null) {
                try {
                    JSONObject data = new JSONObject(configText);
                    PromotionConfig configData = new PromotionConfig(data);
                    config = configData;
                    TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.CONFIG_FETCHING, configData.configUpdateInterval);
                    TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.WHITELIST_SYNC, configData.whitelistUpdateInterval);
                    TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.EVENT_UPLOAD, configData.logUploadInterval);
                    TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, configData.logUploadInterval);
                    TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING, configData.adPlatformConfigUpdateInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The fetch is registered as the CONFIG_FETCHING callback rather than run here;
        // TaskScheduler decides when it is invoked.
        Runnable callback = () -> fetchPromotionConfig(context, appKey, appSecret);
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.CONFIG_FETCHING, callback);
    }

    private static void fetchPromotionConfig(Context context, String appKey, String appSecret) {
        // The open id from preferences, which may be null, is given to the request signer together
        // with the app key and secret.
        String openId = PreferenceStore.of(context).getString2(PreferenceStore.DefaultPreferenceKey.OPEN_ID, null);
        String url = "https://api.stickers.example/private/v2/promotion/config";
        RequestExecutor.getJson(
                url,
                PlatformApi.signEventCallback(appKey, appSecret, openId),
                new ConfigFetchCallback(AsyncCallback.ExecType.Current, context),
                ResponseParser.STRING_PARSER
        );
    }

    public static PromotionConfig getConfig() {
        return config;
    }

    static void searchPromotionGifs(PlatformApi api, CharSequence keyword, int p, int pageSize,
                                    boolean open, ImageCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        // keyword must be non-null because toString is called on it; p and pageSize are sent as
        // decimal strings and open as "true" or "false" under the association key.
        params.put("q", keyword.toString());
        params.put("p", String.valueOf(p));
        params.put("size", String.valueOf(pageSize));
        params.put("association", String.valueOf(open));
        String path = "/gifs/search/promotion";
        HttpRequest.Callback cb = new GifSearchCallback(AsyncCallback.ExecType.Current, callback);
        api.request(path, params, cb);
    }

    static void fetchTrendingPromotionGifs(PlatformApi api, int p, int pageSize, boolean open, ImageCallback callback) {
        HashMap<String,String> params = new HashMap<>();
        params.put("p", String.valueOf(p));
        params.put("size", String.valueOf(pageSize));
        params.put("association", String.valueOf(open));
        String path = "/gifs/trending/promotion";
        HttpRequest.Callback cb = new GifTrendingCallback(AsyncCallback.ExecType.Heavy, callback);
        api.request(path, params, cb);
    }

    static void fetchPromotionCode(PlatformApi api, int codeType, String code, CallbackListener callback) {
        PromotionConfig config = PromotionApi.getConfig();
        // 5 * 60 * 1000 is five minutes in milliseconds, the lifetime used until a config is
        // loaded.
        long timeout = config != null ? config.codesPromotionInterval : 5 * 60 * 1000;
        DiskCache<Promotion> cache = new DiskCache<>(CacheDirs.getCacheDirFile(SdkCore.getAppContext(), "promotions"), Promotion.STREAM_READER);
        // Entries are keyed by type and code, so type 2 with code "abc" is stored under "2/abc".
        String key = codeType + "/" + code;
        Promotion promotion = cache.get(key);
        // Only image types 1 and 3 can be answered from the cache; any other cached type is
        // fetched again.
        if (promotion != null && (promotion.imageType == 1 || promotion.imageType == 3)) {
            long now = System.currentTimeMillis();
            // A cached entry still inside the interval answers the request without a new fetch; an
            // expired promotion is fetched again
            if (promotion.fetchedTime + timeout >= now) {
                // Type 1 also needs a promotion window that ends now or later: before beginTime an
                // empty Promotion is returned, and after endTime or with no info a fetch follows.
                // Type 3 needs only the cache interval.
                if (promotion.imageType == 1) {
                    if (promotion.promotionInfo != null && promotion.promotionInfo.endTime >= now) {
                        if (promotion.promotionInfo.beginTime <= now) {
                            callback.success(promotion);
                        } else {
                            callback.success(new Promotion());
                        }
                        return;
                    }
                } else {
                    callback.success(promotion);
                    return;
                }
            }
        }
        HashMap<String, Object> body = new HashMap<>();
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("type", codeType);
        item.put("code", code);
        list.add(item);
        body.put("codes", list);
        // The body carries a one-element codes list such as {"codes":[{"type":2,"code":"abc"}]}
        // and is sent as bytes in the platform's default charset.
        String uploadData = new JSONObject(body).toString();
        api.post(
                "/new/promotion/codes",
                null,
                uploadData.getBytes(),
                new PromotionCodeCallback(AsyncCallback.ExecType.Current, callback, cache, key)
        );
    }

    public static void fetchEmojiCodes(PlatformApi api, Collection<String> emojiCodes, ResultListener callback) {
        PromotionConfig config = PromotionApi.getConfig();
        // Emoji lookups use their own interval from the config, also five minutes by default.
        long timeout = config != null ? config.emojiCodesPromotionInterval : 5 * 60 * 1000;
        HashMap<String, PromotionInfo> resultMap = new HashMap<>();
        ArrayList<String> unhandledCodes = new ArrayList<>();
        // Unlike the code cache, this one sits in the files directory under sticker_metadata and
        // stores PromotionRecord entries keyed by the bare code.
        DiskCache<PromotionRecord> cache = new DiskCache<>(
                CacheDirs.getFilesDirFile(SdkCore.getAppContext(), "sticker_metadata"),
                PromotionRecord.READER
        );
        for (String code : emojiCodes) {
            PromotionRecord promotionRecord = cache.get(code);
            if (promotionRecord != null) {
                long now = System.currentTimeMillis();
                // A fresh record that has not ended is answered from the cache: with the real info
                // once begun, or an empty PromotionInfo before its start. For example, begin 100,
                // end 500 and now 50 gives an empty info; anything else goes to unhandledCodes.
                if (promotionRecord.fetchedTime + timeout >= now) {
                    if (promotionRecord.data != null && promotionRecord.data.endTime >= now) {
                        if (promotionRecord.data.beginTime <= now) {
                            resultMap.put(code, promotionRecord.data);
                        } else {
                            resultMap.put(code, new PromotionInfo());
                        }
                        continue;
                    }
                }
            }
            unhandledCodes.add(code);
        }
        // A request is made only when some code needs the server; with an empty input or every
        // code cached, the listener is called right away, on the caller's thread.
        if (!unhandledCodes.isEmpty()) {
            JsonObjectWriter body = new JsonObjectWriter();
            JsonArrayWriter codes = new JsonArrayWriter();
            codes.addStrings(unhandledCodes);
            body.putArrayWriter("codes", codes);
            // resultMap and unhandledCodes are handed over so that EmojiCodesCallback merges the
            // server results into the answers already taken from the cache.
            api.post(
                    "/emoji/promotion/emo/codes",
                    null,
                    body.json.toString().getBytes(),
                    new EmojiCodesCallback(AsyncCallback.ExecType.Current, resultMap, cache, unhandledCodes, callback)
            );
        } else {
            callback.onResult(resultMap);
        }
    }
}
