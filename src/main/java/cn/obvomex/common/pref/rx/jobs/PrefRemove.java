/*
 * A job that deletes one key through PrefHelper.remove and returns that call's boolean result.
 */
package cn.obvomex.common.pref.rx.jobs;

import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.rx.LightJob;

public class PrefRemove extends LightJob<Boolean> {
    private final String mKey;

    public PrefRemove(String key) {
        mKey = key;
    }

    @Override
    protected Boolean doJob() throws Throwable {
        return PrefHelper.remove(mKey);
    }
}
