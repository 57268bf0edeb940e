package com.valnezo.store;

import com.ixdetec.bqmmsdk.manager.core.MelinkCore;

final class StringCacheTask implements Runnable {
    final String key;

    StringCacheTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        MelinkCore.evict(key);
    }
}
