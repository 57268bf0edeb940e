/*
 * Emoji SDK callback registered by StoreManager.init; it only keeps the manager that created it.
 */
package com.valnezo.store;

import com.ixdetec.bqmmsdk.cache.EmojiCallback;

class MelinkListenerAdapter implements EmojiCallback {
    final StoreManager storeManager;

    MelinkListenerAdapter(StoreManager storeManager) {
        this.storeManager = storeManager;
    }
}
