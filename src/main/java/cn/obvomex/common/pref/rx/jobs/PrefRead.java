/*
 * A job that reads one preference when run. It passes the stored key and default to the adapter
 * given at construction, so that adapter's type-specific rules, such as the Parcelable class
 * lookup, apply.
 */
package cn.obvomex.common.pref.rx.jobs;

import cn.obvomex.common.pref.rx.Adapter;
import cn.obvomex.common.rx.LightJob;

public class PrefRead<T> extends LightJob<T> {
    private static final String TAG = "PrefRead";
    private final String mKey;
    private final T mDefaultValue;
    private final Adapter<T> mAdapter;

    public PrefRead(String key, T defaultValue, Adapter<T> adapter) {
        mKey = key;
        mDefaultValue = defaultValue;
        mAdapter = adapter;
    }

    @Override
    protected T doJob() throws Throwable {
        return mAdapter.read(mKey, mDefaultValue);
    }
}
