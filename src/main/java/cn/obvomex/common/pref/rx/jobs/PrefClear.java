/*
 * A job that clears the preference store named mPrefName through PrefHelper.clear and returns that
 * call's boolean result.
 */
package cn.obvomex.common.pref.rx.jobs;

import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.rx.LightJob;

public class PrefClear extends LightJob<Boolean> {
    private final String mPrefName;

    public PrefClear(String pref) {
        mPrefName = pref;
    }

    @Override
    protected Boolean doJob() throws Throwable {
        return PrefHelper.clear(mPrefName);
    }
}
