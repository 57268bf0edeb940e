package com.valnezo.store;

import com.ixdetec.bqmmsdk.manager.core.MelinkCore;

final class StringLoadTask implements Runnable {
    final String key;

    StringLoadTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        MelinkCore.load(key);
    }
}
