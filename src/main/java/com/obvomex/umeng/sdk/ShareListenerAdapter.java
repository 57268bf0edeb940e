/*
 * Supplies empty onStart and onComplete, so a subclass needs to implement only onError and
 * onResult.
 */
package com.obvomex.umeng.sdk;

import com.obvomex.umeng.core.api.ShareListener;
import com.obvomex.umeng.core.model.Platform;

public abstract class ShareListenerAdapter implements ShareListener {
    @Override
    public void onStart(Platform platform) {

    }

    @Override
    public void onComplete(Platform platform, int errorCode) {

    }

}
