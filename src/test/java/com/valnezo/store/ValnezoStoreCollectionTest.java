package com.valnezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.model2.EmojiEntry;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import localserver.StoreRoutes;

/** Sticker and GIF collections through ValnezoStore against the local vendor server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValnezoStoreCollectionTest {

    /** Records one outcome of either callback shape. */
    static final class Outcome implements DTOutcomeListener, CollectionExistsCallback {
        volatile Boolean done;
        volatile Boolean exists;
        volatile int code;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onSuccess(boolean exists) {
            this.exists = exists;
            done = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            done = false;
        }

        Outcome await() throws Exception {
            assertTrue("no answer", StoreTests.waitFor(() -> done != null, 20000));
            return this;
        }
    }

    private static Outcome has(String code) throws Exception {
        Outcome o = new Outcome();
        ValnezoStore.collectionHasSticker(code, o);
        return o.await();
    }

    @Test
    public void stickerIsCollectedCheckedAndRemoved() throws Exception {
        LocalServer server = StoreTests.start();
        // pkg_dog_2 is in the shipped data but not in the initial collection
        assertFalse(has("pkg_dog_2").exists);

        Outcome add = new Outcome();
        ValnezoStore.collectSticker("pkg_dog_2", add);
        assertTrue(add.await().done);
        assertTrue(has("pkg_dog_2").exists);
        assertEquals("emoji", server.receivedAt("/private/v2/user/collect/add").get(0).param("emoji_type"));

        Outcome again = new Outcome();
        ValnezoStore.collectSticker("pkg_dog_2", again);
        assertFalse(again.await().done);
        assertEquals(2, again.code);

        Outcome remove = new Outcome();
        ValnezoStore.removeCollectedSticker("pkg_dog_2", remove);
        assertTrue(remove.await().done);
        assertFalse(has("pkg_dog_2").exists);
        // the delete body is a JSON array of codes, not a writer's toString
        String body = server.receivedAt("/private/v2/user/collect/del").get(0).bodyText();
        assertEquals("pkg_dog_2", new JSONObject(body).getJSONArray("codes").getString(0));
    }

    @Test
    public void anotherUserGetsNothingOfTheFormerUsersCollection() throws Exception {
        LocalServer server = StoreTests.start();
        ValnezoStore.setUserInfo("u-52", "Cat", null, null, null, null, null);
        Outcome add = new Outcome();
        ValnezoStore.collectSticker("pkg_dog_2", add);
        assertTrue(add.await().done);
        ValnezoStore.setUserInfo("u-53", "Dan", null, null, null, null, null);
        // the new user's /user/auth comes after the store's reset on its background thread
        assertTrue(StoreTests.waitFor(() -> {
            for (LocalServer.Request r : server.receivedAt("/private/v2/user/auth")) {
                if ("u-53".equals(r.param("third_key"))) {
                    return true;
                }
            }
            return false;
        }, 10000));
        // what a collection view bound now is given: nothing yet, or the new user's list
        AtomicReference<ArrayList<EmojiEntry>> given = new AtomicReference<>();
        AtomicReference<Boolean> called = new AtomicReference<>();
        StoreManager.withDataCache(cache -> cache.addListener(list -> {
            given.set(list);
            called.set(true);
        }));
        assertTrue(StoreTests.waitFor(() -> called.get() != null, 10000));
        if (given.get() != null) {
            for (EmojiEntry entry : given.get()) {
                assertFalse(entry.emoji.getId().equals("pkg_dog_2"));
            }
        }
    }

    @Test
    public void gifIsCollectedAndRemoved() throws Exception {
        StoreTests.start();
        Outcome add = new Outcome();
        ValnezoStore.collectGif("gif-777", add);
        assertTrue(add.await().done);
        Outcome has = new Outcome();
        ValnezoStore.collectionHasGif("gif-777", has);
        assertTrue(has.await().exists);
        Outcome remove = new Outcome();
        ValnezoStore.removeCollectedGif("gif-777", remove);
        assertTrue(remove.await().done);
    }

    @Test
    public void unknownStickerIsRefusedAndLeavesCollectionAlone() throws Exception {
        StoreTests.start();
        Outcome add = new Outcome();
        ValnezoStore.collectSticker("no_such_code", add);
        assertFalse(add.await().done);
        assertEquals(500, add.code);
        assertFalse(has("no_such_code").exists);
    }

    @Test
    public void movedToTopEntryStaysInTheStoredCollection() throws Exception {
        StoreTests.start();
        // the initial collection is pkg_cat_1, then gif-001
        has("pkg_cat_1");
        Outcome top = new Outcome();
        StoreManager.withDataCache(cache -> cache.moveItemsToTop(
                Collections.singletonList(Pair.create(DelayedAction.CollectionType.GIF, "gif-001")), top));
        assertTrue(top.await().done);
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("valnezo.api.plus.COLLECTION", Context.MODE_PRIVATE).getString("L_LLa", null);
        JSONArray list = new JSONArray(stored);
        assertEquals("gif-001", list.getJSONObject(0).getJSONObject("emoji").getString("guid"));
    }

    @Test
    public void serverDownFailsTheCall() throws Exception {
        LocalServer server = StoreTests.start();
        // the list is already cached from an earlier sync, so the add itself must fail
        has("pkg_cat_1");
        server.fault(StoreRoutes.VENDOR_HOST, "/private/v2/user/collect/add", LocalServer.Reply.status(503));
        try {
            Outcome add = new Outcome();
            ValnezoStore.collectSticker("pkg_cat_3", add);
            assertFalse(add.await().done);
            assertEquals(20001, add.code);
        } finally {
            server.clearFaults();
        }
    }
}
