package com.valnezo.store.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdetec.baseframe.util.PrefsUtils;
import com.ixdetec.bqmmsdk.cache.PackageParser;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.valnezo.store.StoreManager;
import com.valnezo.store.StoreTests;
import com.valnezo.store.data.emoji.EmojiCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** The keyboard's recommend category and the preloaded packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiPackageStoreTest {

    private static void fetch(AtomicReference<EmojiCategory> category, AtomicReference<ArrayList<String>> ids) {
        StoreManager.withResourceStore(store -> store.fetchRecommendPackages((c, list) -> {
            category.set(c);
            ids.set(new ArrayList<>(list));
        }, null));
    }

    @Test
    public void recommendIsCachedAndPreloadsJoinMyPackages() throws Exception {
        LocalServer server = StoreTests.start();
        AtomicReference<EmojiCategory> category = new AtomicReference<>();
        AtomicReference<ArrayList<String>> ids = new AtomicReference<>();
        fetch(category, ids);
        assertTrue(StoreTests.waitFor(() -> ids.get() != null, 20000));
        assertEquals("recommend", category.get().code);
        assertEquals("pkg-bird", category.get().packages[0].guid);
        // the preloads are added by guid (their details come from a batch request)
        assertTrue(ids.get().contains("pkg-face"));
        assertTrue(ids.get().contains("pkg-cat"));
        assertTrue(server.receivedAt("/api/v1/category/code/recommend$preloads").size() > 0);
        int before = server.receivedAt("/api/v1/category/code/").size();

        // within expires_in the second call is answered from memory
        AtomicReference<EmojiCategory> again = new AtomicReference<>();
        AtomicReference<ArrayList<String>> againIds = new AtomicReference<>();
        fetch(again, againIds);
        assertTrue(StoreTests.waitFor(() -> againIds.get() != null, 20000));
        assertEquals("recommend", again.get().code);
        assertEquals(before, server.receivedAt("/api/v1/category/code/").size());
    }

    @Test
    public void deletedDefaultPackageStaysDeletedAfterRestart() throws Exception {
        StoreTests.start();
        Context context = RuntimeEnvironment.getApplication();
        String guid = PackageParser.loadDefaultPackage().getGuid();
        PrefsUtils.putObject(context, "showing_emoji_package", "showing_emoji_package_ids", new ArrayList<String>());
        EmojiPreferences.getInstance().addDeletedEmojiPackage(guid);
        EmojiPackageStore store = new EmojiPackageStore(context);
        assertFalse(store.showingIds.contains(guid));
    }
}
