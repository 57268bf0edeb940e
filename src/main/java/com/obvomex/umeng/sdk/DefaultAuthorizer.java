/*
 * Implements Authorizer with empty bodies: the constructor keeps nothing, and authorize returns
 * without calling the listener.
 */
package com.obvomex.umeng.sdk;

import android.app.Activity;
import android.content.Context;

import com.obvomex.umeng.core.api.Authorizer;
import com.obvomex.umeng.core.model.Platform;

public class DefaultAuthorizer implements Authorizer {

    public DefaultAuthorizer(Context context) {
    }

    @Override
    public void authorize(final Activity activity, Platform platform, final ShareListenerAdapter listener) {
    }

}
