package com.obvomex.shelian.im.nim;

import android.content.Context;

/**
 * IM 全局缓存（Kotlin object 形式：NimCache.INSTANCE）
 */
public final class NimCache {
    public static final NimCache INSTANCE = new NimCache();

    private Context context;

    private NimCache() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
