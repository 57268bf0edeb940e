package com.valnezo.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.DTStoreMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * The sticker store's jobs run from its public entry, ValnezoStore, against the local server:
 * mvn -q test -Dtest=ValnezoStoreExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValnezoStoreExample {

    private static void print(String line) {
        System.out.println("[store] " + line);
    }

    private static ExpandableListView findList(View root) {
        if (root instanceof ExpandableListView) {
            return (ExpandableListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ExpandableListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        // 1. set up: local server, app key, user
        LocalServer server = StoreTests.start();
        print("local server up, store " + ValnezoStore.VERSION + " set up for " + StoreTests.USER);

        // 12. collections: add a sticker, ask, remove
        AtomicReference<String> outcome = new AtomicReference<>();
        DTOutcomeListener listener = new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.set("failed " + code + " " + message);
            }
        };
        ValnezoStore.collectSticker("pkg_bird_1", listener);
        StoreTests.waitFor(() -> outcome.get() != null, 20000);
        print("collect sticker pkg_bird_1: " + outcome.get());
        AtomicReference<String> has = new AtomicReference<>();
        ValnezoStore.collectionHasSticker("pkg_bird_1", new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean exists) {
                has.set(String.valueOf(exists));
            }

            @Override
            public void onFailure(int code, String message) {
                has.set("failed " + code);
            }
        });
        StoreTests.waitFor(() -> has.get() != null, 20000);
        print("collection has pkg_bird_1: " + has.get());
        outcome.set(null);
        ValnezoStore.removeCollectedSticker("pkg_bird_1", listener);
        StoreTests.waitFor(() -> outcome.get() != null, 20000);
        print("remove pkg_bird_1: " + outcome.get());

        // 5. the store's package list
        Activity list = Robolectric.buildActivity(DTStorePackageListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        StoreTests.waitFor(() -> findList(root) != null && findList(root).getExpandableListAdapter() != null, 20000);
        ExpandableListView listView = findList(root);
        int groups = listView == null || listView.getExpandableListAdapter() == null ? 0 : listView.getExpandableListAdapter().getGroupCount();
        print("store list: " + groups + " categories");

        // 2./3./4. keyboard, edit view and message view in a host activity
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DTStoreKeyboard keyboard = new DTStoreKeyboard(host);
        DTStoreEditView editView = new DTStoreEditView(host);
        ViewGroup content = host.findViewById(android.R.id.content);
        content.addView(editView);
        content.addView(keyboard);
        ValnezoStore.setEditText(editView);
        ValnezoStore.setKeyboard(keyboard);
        editView.addEmoji("[pkg_cat_2]");
        print("edit view text: " + editView.getText());
        DTStoreMessageView messageView = new DTStoreMessageView(host);
        messageView.showSticker("pkg_cat_2");
        print("message view sticker code: " + messageView.getStickerCode());

        // 1. release
        ValnezoStore.destroy();
        print("requests served: " + server.received.size());
    }
}
