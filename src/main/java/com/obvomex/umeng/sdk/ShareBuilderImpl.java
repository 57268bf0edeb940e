/*
 * Implements ShareBuilder without keeping any state. The constructor ignores its Activity, and
 * each setter drops its argument and returns this so that chained calls still compile and run.
 * share() returns at once.
 */
package com.obvomex.umeng.sdk;

import android.app.Activity;

import com.obvomex.umeng.core.api.ShareBuilder;
import com.obvomex.umeng.core.model.Platform;

public class ShareBuilderImpl implements ShareBuilder {

    ShareBuilderImpl(Activity context) {
    }


    @Override
    public ShareBuilder setAuthListener(AuthListenerAdapter listener) {

        return this;
    }

    @Override
    public ShareBuilder setText(String desc) {
        return this;
    }

    @Override
    public ShareBuilder setPlatforms(Platform... shareMedia) {
        return this;
    }


    @Override
    public void share() {

    }
}
