package com.obvomex.umeng.sdk;

import com.obvomex.umeng.core.api.AuthListener;
import com.obvomex.umeng.core.model.Platform;

/**
 * Supplies empty onStart and onComplete, so a subclass needs to implement only onError and
 * onCancel.
 */
public abstract class AuthListenerAdapter implements AuthListener {
    @Override
    public void onStart(Platform platform) {

    }

    @Override
    public void onComplete(Platform platform) {

    }
}
