package com.valnezo.store;

import com.ixdetec.bqmmsdk.manager.core.MelinkCore;

final class StringClearTask implements Runnable {
    final String key;

    StringClearTask(String i) {
        key = i;
    }

    @Override
    public void run() {
        MelinkCore.clear(key);
    }
}
