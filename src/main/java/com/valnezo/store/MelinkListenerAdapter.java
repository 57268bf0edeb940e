package com.valnezo.store;

import com.ixdetec.bqmmsdk.manager.MelinkListener;

class MelinkListenerAdapter implements MelinkListener {
    final StoreManager storeManager;

    MelinkListenerAdapter(StoreManager storeManager) {
        this.storeManager = storeManager;
    }
}
