/*
 * Central state and dispatcher behind the SDK's static calls. Ad requests, impression and click
 * reports, and user changes go through runWhenReady onto the background task, where a lazily built
 * AdManager serves them. Tracking calls go straight to requestQueue. GIF loads are posted to
 * handler once their keyword passes the whitelist check. SdkBridge.bootstrap fills requestQueue,
 * config and context, and runs initialize once.
 */
package com.valnezo.sdk2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnezo.sdk.AppInfo;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.EventData;
import com.valnezo.sdk.OnSuccessCallback;
import com.valnezo.core.api.BooleanCallback;
import com.valnezo.ads.core.CallbackListener;
import com.valnezo.ads.core.HotKeywordService;

import com.valnezo.ads.core.PlatformApi;
import com.valnezo.ads.core.WhitelistDao;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig.AdSpace;
import com.valnezo.data.model.GifRequest;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk.listener.ImageCallback;
import com.valnezo.sdk.listener.ResultCallback;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.image.ImageFactory;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.image3.ActivityRegistry;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.e.popup.WebPagePopup;
import com.valnezo.sdk.image2.DrawableIds;
import com.valnezo.sdk.image2.ImageCache;
import com.valnezo.sdk.image2.LocationHelper;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.sdk.visible.config.DTDefaultGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.DefaultTheme;
import com.valnezo.sdk.visible.config.Theme;
import com.valnezo.thirdparty.AdCallback;
import com.valnezo.thirdparty.AdManager;
import com.valnezo.thirdparty.provider.OverlayData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton holding SDK state. Most statics need ValnezoSdk.init to have run first,
 * because requestQueue is null until then.
 */
public class DTGifKeyboard implements Handler.Callback {

    /**
     * SDK应用的AppKey
     */
    public static String appKey;
    /**
     * Creating INSTANCE at class load runs the instance initializer, so loading this class already
     * needs TaskScheduler.backgroundHandler to be set.
     */
    public static final DTGifKeyboard INSTANCE = new DTGifKeyboard();
    /**
     * SDK应用的AppSecret
     */
    public static String appSecret;
    /**
     * Runs posted GIF loads on the background looper; by Android's Handler dispatch, posted
     * Runnables bypass handleMessage.
     */
    Handler handler;
    Context context;
    /**
     * Replaced by each bootstrap; an AdManager that is already built keeps the queue it was given.
     */
    PlatformApi requestQueue;
    AppInfo config;
    private final ActivityRegistry activityRegistry = new ActivityRegistry();
    /**
     * sdk显示设置
     */
    Theme gifConfig;
    DTGifKeyboardConfigProvider gifKeyboardConfigProvider;
    private boolean debug;
    private boolean lightStatusBar;
    private EventData userInfo;
    private SdkCore uploader;
    private WhitelistDao userMonitor;
    /**
     * Built on first use on the background task and never cleared in this class.
     */
    private AdManager resourceLoader;
    private ImageCallback callback;
    /**
     * Created in initialize; applyUser calls startUpdates on it, so setUser needs init to have
     * run.
     */
    private LocationHelper resourceStore;

    /**
     * Set only at the end of initialize, so a step that throws leaves it false and the next init
     * retries every step.
     */
    boolean initialized;

    {
        gifConfig = new DefaultTheme();
        gifKeyboardConfigProvider = new DTDefaultGifKeyboardConfigProvider();
        debug = false;
        initialized = false;
        handler = new Handler(TaskScheduler.backgroundHandler.getLooper(), this);
    }

    /**
     * 获取广告
     */
    public static void requestAd(AdSpace space, AdCallback cb) {
        // Runs on the background task, after any earlier runWhenReady work.
        INSTANCE.runWhenReady((resourceLoader) -> {
            requestAdFrom(space, cb, resourceLoader);
        });
    }

    /**
     * 获取广告回调
     */
    private static void requestAdFrom(AdSpace space, AdCallback cb, AdManager resourceLoader) {
        resourceLoader.request(space, cb);
    }

    /**
     * Reports an impression on the background task; dispatchRequestWhenReady is the click
     * counterpart.
     */
    public static void dispatchRequest(AdSpace space, AdSlot adslot, OverlayData adInfo) {

        INSTANCE.runWhenReady((resourceLoader) -> {
            executeRequest(space, adslot, adInfo, resourceLoader);
        });

    }

    private static void executeRequest(AdSpace space, AdSlot adslot, OverlayData adInfo, AdManager resourceLoader) {
        resourceLoader.reportImpression(space, adslot, adInfo);
    }

    private static void executeReport(AdSpace space, AdSlot adslot, OverlayData adInfo, AdManager resourceLoader) {
        resourceLoader.reportClick(space, adslot, adInfo);
    }

    private static void dispatchRequestWhenReady(AdSpace space, AdSlot adslot, OverlayData adInfo) {
        INSTANCE.runWhenReady((resourceLoader) -> {
            executeReport(space, adslot, adInfo, resourceLoader);
        });
    }

    /**
     * Runs on the caller's thread, unlike the ad calls above.
     */
    public static void trackEvent(String event, String category, Map<String, Object> info) {
        INSTANCE.requestQueue.trackEvent(event, category, info);
    }

    public static void trackCount(String event, Map<String, Object> info) {
        trackEvent(event, "count", info);
    }

    public static void reportLocation(double lon, double lat, OnSuccessCallback cb) {
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("timestamp", System.currentTimeMillis());
        // Queued through requestQueue; OpenIdLocationCallback later adds the openid, sends
        // fetchUserLocation and calls cb.
        INSTANCE.requestQueue.obtainMessage(0, new OpenIdLocationCallback(cb, map)).sendToTarget();
    }

    public static void trackAdEvent(
            String displayId, String action, String scene, String promotionUuid, String adSlotUuid) {
        // time_stamp is sent as a string of epoch milliseconds; keyword and ad_session_id are left
        // out when their argument is null, and promotionUuid is the value sent as keyword.
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("promotion_id", displayId);
        map.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        map.put("action", action);
        map.put("scene", scene);
        if (promotionUuid != null) {
            map.put("keyword", promotionUuid);
        }
        if (adSlotUuid != null) {
            map.put("ad_session_id", adSlotUuid);
        }
        // AdLogCallback ignores its callback, so none is given.
        INSTANCE.requestQueue.obtainMessage(0, new AdLogCallback(null, map)).sendToTarget();
    }

    public static void loadGifs(Credential model, boolean sortBy, int page, boolean secure, com.valnezo.common.api.ImageCallback cb) {
        SendGifTask cb2 = new SendGifTask(model, page, sortBy, cb);
        // The secure argument only skips the whitelist check; SendGifTask still picks trending or
        // search from model.secure alone, so secure true with a non-secure model searches
        // model.name unchecked.
        if (model.secure || secure) {
            INSTANCE.handler.post(cb2);
        } else {
            // The word is checked first; ResultHandler posts the task when the word passes, and
            // otherwise gives cb an empty result.
            INSTANCE.reportToMonitor(model.name, new ResultHandler(cb2, cb));
        }
    }

    public static void fetchLocation(ResultCallback cb) {
        // Fetches hot keywords; LocationListener hands the list to cb on the main thread.
        new HotKeywordService(INSTANCE.requestQueue).fetchHotKeywords(new LocationListener(cb));
    }

    public static void requestSearch(String q, CallbackListener listener) {
        // Type 0 is used for search here and type 1 for trending below; both wrappers only forward
        // to listener.
        PromotionApi.fetchPromotionCode(INSTANCE.requestQueue, 0, q, new ForwardingCallback(listener));
    }

    public static void requestTrending(String q, CallbackListener listener) {
        PromotionApi.fetchPromotionCode(INSTANCE.requestQueue, 1, q, new DelegatingCallback(listener));
    }

    public static String getSessionId() {
        // Returns getAppId of the stored user, whose EventData got the user name from
        // SdkBridge.applyUser as its appId argument; the result is null before setUser has been
        // applied and after reset.
        EventData userData = INSTANCE.userInfo;
        if (userData != null) {
            return userData.getAppId();
        }
        return null;
    }

    static void setCallback(ImageCallback imageCallback) {
        INSTANCE.callback = imageCallback;
    }

    public static void onGifSent(boolean sortBy, String input, int page, int action, GifRequest gif) {
        ImageCallback imageCallback = INSTANCE.callback;
        if (imageCallback != null) {
            // gif must be non-null, since its session id is read both here and for the event
            // below.
            imageCallback.onImage(ImageFactory.createImage(gif.getSessionId(), gif));
        }
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("session_id", gif.getSessionId());
        // Example: sortBy true logs "trending" whatever input holds; sortBy false with a null
        // input logs an empty string.
        if (sortBy) {
            input = "trending";
        } else if (input == null) {
            input = "";
        }
        map.put("keyword", input);
        map.put("gif_id", gif.getGuid());
        trackCount("sendGIF", map);
    }


    void setUserInfo(String sessionId, String appId,
                     DTGender gender, String faceUrl, String phone, String email, JSONObject extra) {
        EventData userData = new EventData(sessionId, appId, DTGender.toInternal(gender), faceUrl, phone, email, extra);
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("user_id", sessionId);
        map.put("user_name", appId);
        // gender is sent only when the internal category is non-null.
        if (userData.getCategory() != null) {
            map.put("gender", userData.getCategory().getValue());
        }
        // The user is applied later on the background task, so getSessionId may still return the
        // old value right after this call.
        runWhenReady((resourceLoader) -> {
            applyUser(sessionId, userData, map, resourceLoader);
        });

    }

    private void applyUser(String sessionId, EventData userData, HashMap map, AdManager resourceLoader) {
        // userInfo is set before ensureUploader, so the rebuilt SdkCore tracks the new user.
        resourceLoader.sendSessionData(sessionId);
        userInfo = userData;
        ensureUploader();
        resourceStore.startUpdates();
        requestQueue.trackEvent("developerSetUser", "count", map);
        // Every setUser also resyncs the whitelist for the current appKey.
        WhitelistDao.syncWhitelist(requestQueue, appKey);
    }

    /**
     * 判断当前是否为测试模式.
     *
     * @return true：为测试模式 false：为正常模式.
     */
    public static boolean isDebug() {
        return INSTANCE.debug;
    }

    public static void setDebug(boolean debug) {
        INSTANCE.debug = debug;
    }

    /**
     * SDK 页面是否使用浅色状态栏（深色图标）。
     */
    public static void setEnableLightStatusBar(boolean enable) {
        INSTANCE.lightStatusBar = enable;
    }

    public static boolean isLightStatusBarEnabled() {
        return INSTANCE.lightStatusBar;
    }

    public static Theme getGifConfig() {
        return INSTANCE.gifConfig;
    }

    public static DTGifKeyboardConfigProvider getGifKeyboardConfigProvider() {
        return INSTANCE.gifKeyboardConfigProvider;
    }

    public static void addActivityListener(Page listener) {
        INSTANCE.activityRegistry.register(listener);
    }

    public static void removeActivityListener(Page listener) {
        INSTANCE.activityRegistry.unregister(listener);
    }

    public static Page findActivityListener(Activity activity) {
        return INSTANCE.activityRegistry.getState(activity);
    }

    public static void handleResourceClick(Activity activity, AdSpace space, AdSlot adslot, OverlayData adInfo) {
        // Without an activity URL nothing happens, not even the click report.
        String reportDownloadUrl = adInfo.activityUrl;
        if (reportDownloadUrl != null) {
            // The page popup is registered at once on the caller's thread, while the click is
            // reported later on the background task.
            addActivityListener(new WebPagePopup(activity, "", "", reportDownloadUrl));
            dispatchRequestWhenReady(space, adslot, adInfo);
        }
    }

    public static PlatformApi getRequestQueue() {
        return INSTANCE.requestQueue;
    }

    private void reportToMonitor(String keyword, BooleanCallback cb) {
        // Built once with the appKey current at first use; a later init with another key keeps
        // this instance.
        if (userMonitor == null) {
            userMonitor = new WhitelistDao(appKey);
        }
        userMonitor.checkWord(keyword, cb);
    }

    /**
     * Undoes setUserInfo on the background task, after any setUser queued before it: the user is
     * cleared here and in the ad manager, and handing no user to the request queue drops the
     * openid issued for the former one. Later events authenticate anew without a user, and the
     * next setUser, even with the same user, sends a new /user/auth.
     */
    static void resetState() {
        INSTANCE.runWhenReady((resourceLoader) -> {
            INSTANCE.clearUser(resourceLoader);
        });
    }

    private void clearUser(AdManager resourceLoader) {
        // Same order as applyUser: the ad manager is cleared first, then the stored user, and then
        // SdkCore is rebuilt with no user.
        resourceLoader.sendSessionData(null);
        userInfo = null;
        ensureUploader();
    }

    void initialize() {
        // The native library loads before anything else; context must already be set, and
        // bootstrap sets it first.
        System.loadLibrary("ValnezoSDKCodec");
        DrawableIds.init(context);
        SdkCore.init(context);
        ImageCache.init(context);
        resourceStore = new LocationHelper(context);
        initialized = true;
    }

    /**
     * Made for the current request queue (a repeat init rebuilds it); track hands the current
     * userInfo to that queue, so the next /user/auth carries the latest user.
     */
    private void ensureUploader() {
        uploader = new SdkCore(config, requestQueue);
        uploader.track(userInfo);
    }

    private void runWhenReady(ResourceCallback<AdManager> resourceCallback) {
        // All ad calls, setUser and reset are routed through this one background entry point.
        TaskScheduler.runOnBackground(() -> useResource(resourceCallback));
    }

    private void useResource(ResourceCallback resourceCallback) {
        // The AdManager takes requestQueue as it is now; a later init does not rebuild it.
        if (resourceLoader == null) {
            resourceLoader = new AdManager(requestQueue);
        }
        resourceCallback.useResource(resourceLoader);
    }

    @Override
    public boolean handleMessage(Message message) {
        // SdkCore is rebuilt before every message so it uses the current config and requestQueue;
        // obj must be a Runnable or the cast throws, and returning true marks the message as
        // handled.
        ensureUploader();
        ((Runnable) message.obj).run();
        return true;
    }
}
