package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.download.TaskObservable;
import com.valnezo.store.StoreTests;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.activity.DTStorePackageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/** The emoji keyboard bound through ValnezoStore (with a custom unicode set). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DTStoreKeyboardTest {
    @Test
    public void keyboardLoadsItsTabsAndOpensTheStore() throws Exception {
        LocalServer server = StoreTests.start();
        ValnezoStore.setUnicodeEmojiSet(new Object[]{0x1F600, 0x1F601});
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreEditView edit = new DTStoreEditView(host);
        DTStoreKeyboard keyboard = new DTStoreKeyboard(host);
        ViewGroup content = host.findViewById(android.R.id.content);
        content.addView(edit);
        content.addView(keyboard, new ViewGroup.LayoutParams(720, 600));
        ValnezoStore.setEditText(edit);
        ValnezoStore.setKeyboard(keyboard);

        // new-package check and the recommend/preloads categories come from the store server
        assertTrue(StoreTests.waitFor(() -> server.receivedAt("/api/v1/checkpackage/new").size() > 0
                && server.receivedAt("/api/v1/category/code/recommend$preloads").size() > 0, 20000));
        assertTrue(StoreTests.waitFor(() -> !keyboard.tabStrip.activeTabs.isEmpty(), 20000));

        // the "+" button (fourth child) opens the store's package list
        keyboard.getChildAt(3).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DTStorePackageListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRemovedKeyboardStopsObservingDownloadsUntilItIsAddedAgain() throws Exception {
        StoreTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = host.findViewById(android.R.id.content);
        int before = TaskObservable.getInstance().countObservers();
        DTStoreKeyboard keyboard = new DTStoreKeyboard(host);
        content.addView(keyboard, new ViewGroup.LayoutParams(720, 600));
        content.removeView(keyboard);
        assertEquals(before, TaskObservable.getInstance().countObservers());
        content.addView(keyboard, new ViewGroup.LayoutParams(720, 600));
        assertEquals(before + 1, TaskObservable.getInstance().countObservers());
    }
}
