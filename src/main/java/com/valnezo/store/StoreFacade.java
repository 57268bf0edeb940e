/*
 * Static, package-private entry points into the store. Each one hands its call to StoreManager or
 * ValnezoSdk with no logic of its own, with two exceptions: init passes on the application
 * context, and setConfigProvider replaces a null provider with the default.
 */
package com.valnezo.store;

import android.content.Context;

import com.valnezo.sdk2.ValnezoSdk;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.config.DTStoreDefaultCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;

public class StoreFacade {
    static void init(Context p, String dtAppId, String dtSecret) {
        // StoreManager keeps this context for the life of the process, so it holds the application
        // context rather than whatever context the caller passed, such as an Activity.
        StoreManager.init(p.getApplicationContext(), dtAppId, dtSecret);
    }

    static void setGifConfig(DTGifKeyboardConfigProvider p) {
        ValnezoSdk.setGifKeyboardConfigProvider(p);
    }

    static void setConfigProvider(DTStoreCollectionManagerConfigProvider p) {
        // A null argument restores the default, so this method never leaves
        // StoreManager.configProvider null.
        if (p == null) {
            StoreManager.configProvider = new DTStoreDefaultCollectionManagerConfigProvider();
        } else {
            StoreManager.configProvider = p;
        }
    }

    static void setSendListener(DTStoreSendMessageListener p) {
        StoreManager.setSendListener(p);
    }

    /**
     * Delegates to StoreManager.prepare, which posts the creation of a fresh DelayedAction cache
     * to the background handler.
     */
    static void reset() {
        StoreManager.prepare();
    }

    /**
     * Only queues the release message. The send listener and cache are cleared later on the
     * background thread, not before this returns.
     */
    static void release() {
        StoreManager.resetStore();
    }

    static void bindKeyboard(DTStoreKeyboard p) {
        StoreManager.bindKeyboard(p);
    }

    static void bindEditView(DTStoreEditView k) {
        StoreManager.bindEditView(k);
    }

    static void checkCollectionExists(DelayedAction.CollectionType categoryCode, String accountID, CollectionExistsCallback c) {
        StoreManager.checkCollectionExists(categoryCode, accountID, c);
    }

    static void fetchCollection(DelayedAction.CollectionType categoryCode, String accountID, DTOutcomeListener c) {
        StoreManager.fetchCollection(categoryCode, accountID, c);
    }

    static void fetchCollections(DelayedAction.CollectionType categoryCode, String accountID, DTOutcomeListener c) {
        StoreManager.fetchCollections(categoryCode, accountID, c);
    }
}
