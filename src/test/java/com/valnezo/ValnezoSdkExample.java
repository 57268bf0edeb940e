package com.valnezo;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valnezo.ads.core.CallbackListener;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.data.model.GifRequest;
import com.valnezo.digest.promotion.Promotion;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk2.ValnezoSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * The emoji/GIF SDK's jobs, one after the other, through its entry ValnezoSdk, against the local
 * server (stubs/localserver). Run:
 * mvn -q test -Dtest=ValnezoSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValnezoSdkExample {

    private static void say(String line) {
        System.out.println("[example] " + line);
    }

    /** Runs the main looper and moves the loopers' clock on while waiting. */
    private static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ValnezoSdk.showImage("https://media.stickers.example/gifs/gif-cat-1.gif", "gif-cat-1", new DTImageView(activity), 110, 110, null);
        } catch (NullPointerException e) {
            say("showImage before init: refused (" + e.getClass().getSimpleName() + ", no request queue yet)");
        }

        LocalServer server = LocalServer.start();
        say("local server: *.example hosts -> proxy " + server.proxyAddress());
        ValnezoSdk.init(RuntimeEnvironment.getApplication(), "demo-app-key", "demo-app-secret");
        ValnezoSdk.setConfig(null);
        ValnezoSdk.setGifKeyboardConfigProvider(null);
        await(() -> PromotionApi.getConfig() != null);
        say("init: promotion config loaded, association switch " + PromotionApi.getConfig().associationSwitch);

        ValnezoSdk.setUser("user-1", "Ann", DTGender.FEMALE, null, null, "ann@mail.example", new JSONObject());
        await(() -> "user-1".equals(DTGifKeyboard.getSessionId()));
        say("setUser: session " + DTGifKeyboard.getSessionId());

        AtomicReference<com.valnezo.sdk.model.DTImage> picked = new AtomicReference<>();
        ValnezoSdk.setListener(picked::set);

        ValnezoSdk.registerActivity(activity);
        await(() -> !server.receivedAt("/private/v2/gifs/trending/promotion").isEmpty());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        EditText search = find(windows.get(windows.size() - 1), EditText.class);
        search.setText("猫");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !server.receivedAt("/private/v2/gifs/search/promotion").isEmpty());
        say("GIF search window: trending shown, searched \"" + server.receivedAt("/private/v2/gifs/search/promotion").get(0).param("q") + "\"");

        AtomicReference<PromotionImage[]> found = new AtomicReference<>();
        DTGifKeyboard.loadGifs(new Credential(false, "hello", 1), false, 30, true, new com.valnezo.common.api.ImageCallback() {
            @Override
            public void onSuccess(PromotionImage[] images) {
                found.set(images);
            }

            @Override
            public void onFailure(int code, String message) {
                found.set(new PromotionImage[0]);
            }
        });
        await(() -> found.get() != null);
        say("search \"hello\": " + found.get().length + " GIFs");
        AtomicReference<PromotionImage[]> none = new AtomicReference<>();
        DTGifKeyboard.loadGifs(new Credential(false, "没有这种图", 1), false, 30, true, new com.valnezo.common.api.ImageCallback() {
            @Override
            public void onSuccess(PromotionImage[] images) {
                none.set(images);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        await(() -> none.get() != null);
        say("search \"没有这种图\": " + none.get().length + " GIFs");

        PromotionImage gif = found.get()[0];
        GifRequest request = new GifRequest();
        request.setGuid(gif.guid);
        request.setMain(gif.main);
        request.setWidth(gif.width);
        request.setHeight(gif.height);
        request.setMd5(gif.md5);
        DTGifKeyboard.onGifSent(false, "hello", 1, 30, request);
        say("picked " + gif.guid + ": the app got " + picked.get().getFileName() + " with a session token");

        DTImageView view = new DTImageView(activity);
        activity.setContentView(view);
        AtomicReference<String> shown = new AtomicReference<>();
        ValnezoSdk.showImage(picked.get().getSessionToken(), gif.guid, view, gif.width, gif.height, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                shown.set("shown");
            }

            @Override
            public void onFailure(int code, String message) {
                shown.set("failed " + code);
            }
        });
        await(() -> shown.get() != null);
        say("showImage from the token: " + shown.get() + ", state " + view.getState());

        AtomicReference<Promotion> promotion = new AtomicReference<>();
        DTGifKeyboard.requestTrending(gif.guid, new CallbackListener() {
            @Override
            public void success(Promotion result) {
                promotion.set(result);
            }

            @Override
            public void fail(int errorCode, String message) {
            }
        });
        await(() -> promotion.get() != null);
        say("promotion of " + gif.guid + ": " + (promotion.get().promotionInfo != null
                ? promotion.get().promotionInfo.promotionTexts[0] + " -> " + promotion.get().promotionInfo.open.type : "none"));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(chat);
        KeyboardAwareEditText input = new KeyboardAwareEditText(chat);
        container.addView(input);
        chat.setContentView(container);
        ValnezoSdk.attachView(container, input);
        input.requestFocus();
        boolean associated = await(() -> {
            input.setText("开心");
            for (LocalServer.Request r : server.receivedAt("/private/v2/gifs/search/promotion")) {
                if ("true".equals(r.param("association"))) {
                    return true;
                }
            }
            return false;
        });
        say("association popup for \"开心\": " + (associated ? "searched" : "not searched"));

        await(() -> localserver.SdkRoutes.eventTitles().contains("sendGIF"));
        say("events uploaded to the server: " + localserver.SdkRoutes.eventTitles());
        ValnezoSdk.reset();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
