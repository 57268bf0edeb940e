package com.valnezo.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.common.api.ImageCallback;
import com.valnezo.sdk.model.credential.Credential;
import com.valnezo.sdk.widget.DTImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.SdkRoutes;

/**
 * What the SDK does when the server fails, answers nonsense, refuses the signature, can't be
 * reached, finds nothing, or the SDK is used before init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValnezoSdkErrorsTest {
    private static final String SEARCH = "/private/v2/gifs/search/promotion";

    /** The outcome of one search: the images, or "code message". */
    private static Object search(String keyword) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        DTGifKeyboard.loadGifs(new Credential(false, keyword, 1), false, 30, true, new ImageCallback() {
            @Override
            public void onSuccess(PromotionImage[] images) {
                outcome.set(images);
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.set(code + " " + message);
            }
        });
        assertTrue(LocalSdk.waitFor(() -> outcome.get() != null, 10000));
        return outcome.get();
    }

    @After
    public void clearFaults() throws Exception {
        LocalServer.start().clearFaults();
    }

    @Test
    public void searchThatFindsNothingGivesAnEmptyList() throws Exception {
        LocalSdk.start();
        assertEquals(0, ((PromotionImage[]) search("没有这种图")).length);
        assertEquals(1, ((PromotionImage[]) search("生日快乐")).length);
    }

    @Test
    public void serverErrorAndBadJsonAreReportedAsFailures() throws Exception {
        LocalServer server = LocalSdk.start();
        server.fault(SdkRoutes.VENDOR_HOST, SEARCH, LocalServer.Reply.status(500));
        assertEquals("20001 Request failed with error code 500", search("猫"));
        server.clearFaults();
        server.fault(SdkRoutes.VENDOR_HOST, SEARCH, LocalServer.Reply.json("{\"status\":0,\"data\":[{"));
        assertEquals("500 Server response error.", search("猫"));
    }

    @Test
    public void noNetworkIsReportedAs20001() throws Exception {
        LocalSdk.start();
        assertEquals(2, ((PromotionImage[]) search("猫")).length);
        LocalServer.stop();
        try {
            assertTrue(((String) search("猫")).startsWith("20001 "));
        } finally {
            LocalServer.start();
        }
        assertEquals(2, ((PromotionImage[]) search("猫")).length);
    }

    @Test
    public void wrongAppSecretIsRefusedAndRequestsWaitForAnIdentity() throws Exception {
        LocalServer server = LocalSdk.start();
        DTGifKeyboard.INSTANCE.initialized = false;
        ValnezoSdk.init(RuntimeEnvironment.getApplication(), LocalSdk.APP_KEY, "not-the-secret");
        int searches = server.receivedAt(SEARCH).size();
        int auths = server.receivedAt("/private/v2/user/auth").size();
        AtomicReference<Object> outcome = new AtomicReference<>();
        DTGifKeyboard.loadGifs(new Credential(false, "猫", 1), false, 30, true, new ImageCallback() {
            @Override
            public void onSuccess(PromotionImage[] images) {
                outcome.set(images);
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.set(message);
            }
        });
        // the auth is refused (status 40001), retried every 10 s; the search waits (up to 60 s) for an openid
        assertTrue(LocalSdk.waitFor(() -> server.receivedAt("/private/v2/user/auth").size() >= auths + 2, 10000));
        LocalServer.Request auth = server.receivedAt("/private/v2/user/auth").get(auths);
        assertTrue(SdkRoutes.checkSignature(auth, "/user/auth") != null);
        assertEquals(searches, server.receivedAt(SEARCH).size());
        assertEquals(null, outcome.get());
    }

    @Test
    public void showingAnImageBeforeInitFailsAtOnce() throws Exception {
        DTGifKeyboard.INSTANCE.requestQueue = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ValnezoSdk.showImage("https://media.stickers.example/gifs/gif-cat-1.gif", "gif-cat-1",
                    new DTImageView(activity), 110, 110, null);
            fail("no init, no request queue");
        } catch (NullPointerException expected) {
            // requestQueue is null until ValnezoSdk.init
        }
        LocalSdk.start();
        assertEquals(2, ((PromotionImage[]) search("cat")).length);
    }
}
