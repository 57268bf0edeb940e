package com.valnezo.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valnezo.ads.core.ApiResponse;
import com.valnezo.ads.core.CallbackListener;
import com.valnezo.ads.core.WhitelistDao;
import com.valnezo.api.model.ad.AdSlot;
import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.data.PreferenceStore;
import com.valnezo.data.model.GifRequest;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.files.CacheDirs;
import com.valnezo.sdk.image2.GifInfo;
import com.valnezo.sdk.image2.ImageCache;
import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.storage.DiskCache;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.state.StateHolder;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.GifImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.task.AsyncCallback;
import com.valnezo.task.SchedulerReset;
import com.valnezo.task.TaskScheduler;
import com.valnezo.thirdparty.AdCallback;
import com.valnezo.thirdparty.provider.OverlayData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.view.WindowManagerGlobal;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.Media;
import localserver.SdkRoutes;

/**
 * The jobs of the emoji/GIF SDK through its entry ValnezoSdk (and the DTGifKeyboard statics it
 * drives), against the local server of stubs/localserver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValnezoSdkTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    private static void initAndSetUser() throws Exception {
        LocalSdk.start();
        ValnezoSdk.setUser("user-1", "Ann", DTGender.FEMALE, "https://media.stickers.example/thumbs/ann.png",
                "13800000000", "ann@mail.example", new JSONObject().put("level", 3));
        assertTrue(LocalSdk.waitFor(() -> "user-1".equals(DTGifKeyboard.getSessionId()), 5000));
    }

    private static boolean received(String prefix, String key, String value) {
        for (LocalServer.Request r : server.receivedAt(prefix)) {
            if (value.equals(r.param(key))) {
                return true;
            }
        }
        return false;
    }

    private static int authsOf(String user) {
        int n = 0;
        for (LocalServer.Request r : server.receivedAt("/private/v2/user/auth")) {
            if (user.equals(r.param("third_key"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Waits for the event upload that carried an event whose params hold key=value, and gives the
     * openid it went under. The clock moves on meanwhile, so that the 2-hour upload schedule comes due.
     */
    private static String uploadedUnder(String key, String value) throws Exception {
        AtomicReference<String> openId = new AtomicReference<>();
        assertTrue(LocalSdk.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
            for (LocalServer.Request r : server.receivedAt("/private/v2/event/callback")) {
                JSONArray events = new JSONObject(r.bodyText()).getJSONArray("event_list");
                for (int i = 0; i < events.length(); i++) {
                    if (value.equals(events.getJSONObject(i).getJSONObject("event_params").optString(key))) {
                        openId.set(r.param("openid"));
                        return true;
                    }
                }
            }
            return false;
        }, 60000));
        return openId.get();
    }

    @Test
    public void anotherUserIsAuthenticatedAndItsEventsGoUnderItsOpenid() throws Exception {
        LocalSdk.start();
        ValnezoSdk.setUser("u-42", "Ann", DTGender.FEMALE, null, null, null, null);
        String former = uploadedUnder("user_id", "u-42");
        ValnezoSdk.setUser("u-43", "Bob", DTGender.MALE, null, null, null, null);
        assertTrue(LocalSdk.waitFor(() -> authsOf("u-43") == 1, 10000));
        assertNotEquals(former, uploadedUnder("user_id", "u-43"));
    }

    @Test
    public void resetDropsTheUserAndTheNextSetUserAuthenticatesAfresh() throws Exception {
        LocalSdk.start();
        ValnezoSdk.setUser("u-44", "Eve", DTGender.FEMALE, null, null, null, null);
        String former = uploadedUnder("user_id", "u-44");
        ValnezoSdk.reset();
        HashMap<String, Object> sent = new HashMap<>();
        sent.put("keyword", "after-reset");
        DTGifKeyboard.trackCount("sendGIF", sent);
        assertNotEquals(former, uploadedUnder("keyword", "after-reset"));
        ValnezoSdk.setUser("u-44", "Eve", DTGender.FEMALE, null, null, null, null);
        assertTrue(LocalSdk.waitFor(() -> authsOf("u-44") == 2, 10000));
    }

    @Test
    public void initFetchesThePromotionConfig() throws Exception {
        LocalSdk.start();
        assertTrue(LocalSdk.waitFor(() -> PromotionApi.getConfig() != null, 10000));
        PromotionConfig config = PromotionApi.getConfig();
        assertTrue(config.associationSwitch);
        assertNotNull(config.findEntrance("inputBoxFocus"));
    }

    @Test
    public void storedPromotionConfigKeepsTheEntrancePromotions() throws Exception {
        LocalSdk.start();
        PreferenceStore prefs = PreferenceStore.of(RuntimeEnvironment.getApplication());
        assertTrue(LocalSdk.waitFor(() -> prefs.getString2(PreferenceStore.DefaultPreferenceKey.CONFIG_TEXT, null) != null, 10000));
        PromotionConfig stored = new PromotionConfig(new JSONObject(prefs.getString2(PreferenceStore.DefaultPreferenceKey.CONFIG_TEXT, null)));
        assertNotNull(stored.findEntrance("openKeyboard").promotions);
        assertEquals(1, stored.findEntrance("openKeyboard").promotions[0].advertPosition);
    }

    @Test
    public void aScheduledTaskThatThrowsRunsAgainWhenItIsNextDue() throws Exception {
        LocalSdk.start();
        AtomicInteger runs = new AtomicInteger();
        TaskScheduler.updateDelay(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, 0);
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.STORE_EVENT_UPLOAD, () -> {
            if (runs.incrementAndGet() == 1) {
                throw new IllegalStateException("first run fails");
            }
        });
        assertTrue(LocalSdk.waitFor(() -> runs.get() >= 2, 30000));
    }

    @Test
    public void setUserAuthenticatesWithTheUserAndSyncsTheWhitelist() throws Exception {
        initAndSetUser();
        assertTrue(LocalSdk.waitFor(() -> received("/private/v2/user/auth", "third_key", "user-1"), 10000));
        LocalServer.Request auth = null;
        for (LocalServer.Request r : server.receivedAt("/private/v2/user/auth")) {
            if ("user-1".equals(r.param("third_key"))) {
                auth = r;
            }
        }
        assertEquals("Ann", auth.param("name"));
        assertEquals("2", auth.param("gender"));
        assertEquals("ann@mail.example", new JSONObject(auth.param("info")).getString("user_email"));
        AtomicReference<Boolean> known = new AtomicReference<>();
        AtomicReference<Boolean> unknown = new AtomicReference<>();
        assertTrue(LocalSdk.waitFor(() -> {
            new WhitelistDao(LocalSdk.APP_KEY).checkWord("开心", known::set);
            new WhitelistDao(LocalSdk.APP_KEY).checkWord("没有这个词", unknown::set);
            Thread.sleep(50);
            return Boolean.TRUE.equals(known.get());
        }, 10000));
        assertEquals(Boolean.FALSE, unknown.get());
    }

    @Test
    public void searchWindowShowsTrendingAndSearchesAKeyword() throws Exception {
        initAndSetUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValnezoSdk.registerActivity(activity);
        assertTrue(LocalSdk.waitFor(() -> !server.receivedAt("/private/v2/gifs/trending/promotion").isEmpty()
                && !server.receivedAt("/private/v2/hot/keyword").isEmpty(), 10000));
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        EditText input = find(windows.get(windows.size() - 1), EditText.class);
        input.setText("猫");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LocalSdk.waitFor(() -> received("/private/v2/gifs/search/promotion", "q", "猫"), 10000));
    }

    @Test
    public void pickedGifReachesTheAppAndIsShownFromItsToken() throws Exception {
        initAndSetUser();
        AtomicReference<DTImage> sent = new AtomicReference<>();
        ValnezoSdk.setListener(sent::set);
        AtomicReference<PromotionImage[]> found = new AtomicReference<>();
        DTGifKeyboard.loadGifs(new Credential(false, "hello", 1), false, 30, true, new com.valnezo.common.api.ImageCallback() {
            @Override
            public void onSuccess(PromotionImage[] images) {
                found.set(images);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        assertTrue(LocalSdk.waitFor(() -> found.get() != null, 10000));
        assertEquals(2, found.get().length);
        PromotionImage image = found.get()[0];
        GifRequest request = new GifRequest();
        request.setGuid(image.guid);
        request.setMain(image.main);
        request.setWidth(image.width);
        request.setHeight(image.height);
        request.setMd5(image.md5);
        DTGifKeyboard.onGifSent(false, "hello", 1, 30, request);
        DTImage picked = sent.get();
        assertEquals("gif-hello-1.gif", picked.getFileName());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DTImageView view = new DTImageView(activity);
        activity.setContentView(view);
        AtomicBoolean shown = new AtomicBoolean();
        ValnezoSdk.showImage(picked.getSessionToken(), image.guid, view, picked.getWidth(), picked.getHeight(), new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                shown.set(true);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        assertTrue(LocalSdk.waitFor(shown::get, 15000));
        assertEquals(StateHolder.LoadState.READY, view.getState());
        // the promotion tail of the shown GIF
        assertTrue(LocalSdk.waitFor(() -> !server.receivedAt("/private/v2/new/promotion/codes").isEmpty(), 10000));
    }

    @Test
    public void associationPopupSearchesAWhitelistedWordTypedInTheInput() throws Exception {
        initAndSetUser();
        assertTrue(LocalSdk.waitFor(() -> PromotionApi.getConfig() != null, 10000));
        AtomicReference<Boolean> synced = new AtomicReference<>();
        assertTrue(LocalSdk.waitFor(() -> {
            new WhitelistDao(LocalSdk.APP_KEY).checkWord("开心", synced::set);
            Thread.sleep(50);
            return Boolean.TRUE.equals(synced.get());
        }, 10000));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        KeyboardAwareEditText input = new KeyboardAwareEditText(activity);
        container.addView(input);
        activity.setContentView(container);
        ValnezoSdk.attachView(container, input);
        input.requestFocus();
        input.setText("开心");
        assertTrue(LocalSdk.waitFor(() -> received("/private/v2/gifs/search/promotion", "association", "true")
                && received("/private/v2/gifs/search/promotion", "q", "开心"), 10000));
    }

    @Test
    public void promotionCodesAndEmojiCodesComeFromTheServer() throws Exception {
        initAndSetUser();
        AtomicReference<Promotion> promotion = new AtomicReference<>();
        DTGifKeyboard.requestTrending("gif-hello-1", new CallbackListener() {
            @Override
            public void success(Promotion result) {
                promotion.set(result);
            }

            @Override
            public void fail(int errorCode, String message) {
            }
        });
        assertTrue(LocalSdk.waitFor(() -> promotion.get() != null, 10000));
        assertEquals(1, promotion.get().imageType);
        assertEquals("promo-tail", promotion.get().promotionInfo.guid);
        assertEquals("page", promotion.get().promotionInfo.open.type);
    }

    @Test
    public void aCachedPromotionKeepsItsCode() throws Exception {
        initAndSetUser();
        DTGifKeyboard.requestTrending("gif-hello-1", new CallbackListener() {
            @Override
            public void success(Promotion result) {
            }

            @Override
            public void fail(int errorCode, String message) {
            }
        });
        DiskCache<Promotion> cache = new DiskCache<>(
                CacheDirs.getCacheDirFile(RuntimeEnvironment.getApplication(), "promotions"), Promotion.STREAM_READER);
        assertTrue(LocalSdk.waitFor(() -> cache.get("1/gif-hello-1") != null, 10000));
        assertEquals("gif-hello-1", cache.get("1/gif-hello-1").code);
    }

    @Test
    public void adSlotsAnswerNoAdAndEventsAreUploaded() throws Exception {
        initAndSetUser();
        // the ad spaces' config comes from the scheduled fetch; before it every space answers 404 in the SDK
        assertTrue(LocalSdk.waitFor(() -> SchedulerReset.done(TaskScheduler.ScheduleKey.AD_CONFIG_FETCHING), 30000));
        int asked = server.receivedAt("/slot").size();
        AtomicReference<String> outcome = new AtomicReference<>();
        DTGifKeyboard.requestAd(AdSpaceConfig.AdSpace.OVERLAY_TRENDING_LIST, new AdCallback() {
            @Override
            public void onAdLoaded(OverlayData data, AdSlot slot) {
                outcome.set("ad");
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.set(code + " " + message);
            }
        });
        assertTrue(LocalSdk.waitFor(() -> outcome.get() != null, 10000));
        // the configured slot was asked, and its "no ad" (code "1") reached the caller
        List<LocalServer.Request> slots = server.receivedAt("/slot");
        assertEquals(asked + 1, slots.size());
        assertEquals(SdkRoutes.AD_HOST, slots.get(asked).host);
        assertEquals("trending", slots.get(asked).param("slot"));
        assertEquals("400 GAI T server response not understandable.", outcome.get());
        assertTrue(LocalSdk.waitFor(() -> SdkRoutes.eventTitles().contains("developerSetUser"), 30000));
    }

    @Test
    public void adConfigAnswerHasWhatTheParseReads() throws Exception {
        initAndSetUser();
        AtomicReference<String> answer = new AtomicReference<>();
        DTGifKeyboard.getRequestQueue().get("/ad/platform/promotion/config", new HttpRequest.Callback<String>(AsyncCallback.ExecType.Current) {
            @Override
            protected void onSuccess(String response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        assertTrue(LocalSdk.waitFor(() -> answer.get() != null, 10000));
        ApiResponse<HashMap<AdSpaceConfig.AdSpace, AdSpaceConfig>> parsed = ApiResponse.parse(answer.get(), AdSpaceConfig.FACTORY);
        assertEquals(0, parsed.status);
        assertNotNull(parsed.pagination);
        assertNotNull(parsed.data.get(AdSpaceConfig.AdSpace.OVERLAY_TRENDING_LIST));
    }

    @Test
    public void twoLoadsOfOneGifAtOnceBothGetIt() throws Exception {
        ImageCache.init(RuntimeEnvironment.getApplication());
        byte[] gif = Media.gif(4, 4, new int[]{0xff0000, 0x00ff00}, 10);
        // a media server that sends each load half of the GIF, holds it until a second load has
        // come (or 2 s passed), then sends the rest: loads that overlap are both mid-download
        ServerSocket media = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        media.setSoTimeout(2000);
        Thread serve = new Thread(() -> {
            List<Socket> clients = new ArrayList<>();
            try {
                while (clients.size() < 2) {
                    Socket client = media.accept();
                    InputStream in = client.getInputStream();
                    int last4 = 0;
                    for (int b; last4 != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                        last4 = (last4 << 8) | b;
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/gif\r\nContent-Length: " + gif.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(gif, 0, gif.length / 2);
                    out.flush();
                    clients.add(client);
                }
            } catch (IOException e) {
                // no second load within 2 s
            }
            try {
                Thread.sleep(300);
                for (Socket client : clients) {
                    client.getOutputStream().write(gif, gif.length / 2, gif.length - gif.length / 2);
                    client.close();
                }
                media.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        serve.start();
        String url = "http://127.0.0.1:" + media.getLocalPort() + "/gifs/twice.gif";
        List<Object> results = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageCache.load(url, "s", new ImageCache.LoadCallback(AsyncCallback.ExecType.Current) {
                @Override
                protected void onSuccess(Object value) {
                    results.add(value);
                }

                @Override
                public void onFailure(int code, String message) {
                    results.add(code + " " + message);
                }
            });
        }
        assertTrue(LocalSdk.waitFor(() -> results.size() == 2, 20000));
        serve.join(10000);
        for (Object result : results) {
            assertTrue(String.valueOf(result), result instanceof GifInfo);
            assertEquals(2, ((GifInfo) result).getFrameCount());
        }
    }

    @Test
    public void gifViewsLoadedAgainWhileLoadingWaitAndTakeTheNewSize() throws Exception {
        LocalSdk.start();
        // a media server that never answers: the GIF stays loading
        ServerSocket media = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GifImageView view = new GifImageView(activity);
            String url = "http://127.0.0.1:" + media.getLocalPort() + "/gifs/slow.gif";
            List<String> told = new CopyOnWriteArrayList<>();
            DTOutcomeListener listener = new DTOutcomeListener() {
                @Override
                public void onSuccess() {
                    told.add("success");
                }

                @Override
                public void onFailure(int code, String message) {
                    told.add("failure");
                }
            };
            view.load(url, 10, 10, listener);
            view.load(url, 20, 30, listener);
            assertTrue(told.isEmpty());
            view.measure(0, 0);
            assertEquals(20, view.getMeasuredWidth());
            assertEquals(30, view.getMeasuredHeight());
            DTImageView image = new DTImageView(activity);
            image.load("s", url, "slow", 10, 10, listener);
            image.load("s", url, "slow", 20, 30, listener);
            assertTrue(told.isEmpty());
            assertEquals(20, image.getChildAt(0).getLayoutParams().width);
            assertEquals(30, image.getChildAt(0).getLayoutParams().height);
        } finally {
            media.close();
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
