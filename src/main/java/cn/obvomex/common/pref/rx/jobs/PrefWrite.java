/*
 * A job that stores one value under one key when run. It writes through the given adapter and
 * returns the adapter's boolean result, and the value is fixed at construction.
 */
package cn.obvomex.common.pref.rx.jobs;

import cn.obvomex.common.pref.rx.Adapter;
import cn.obvomex.common.rx.LightJob;

public class PrefWrite<T> extends LightJob<Boolean> {
    private final String mKey;
    private final T mValue;
    private final Adapter<T> mAdapter;

    public PrefWrite(String key, T value, Adapter<T> adapter) {
        mKey = key;
        mValue = value;
        mAdapter = adapter;
    }

    @Override
    protected Boolean doJob() throws Throwable {
        return mAdapter.write(mKey, mValue);
    }
}
