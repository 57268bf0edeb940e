package com.obvomex.umeng.core.api;

import android.app.Activity;

import com.obvomex.umeng.core.model.Platform;
import com.obvomex.umeng.sdk.ShareListenerAdapter;

/**
 * Starts authorization for a Platform from an Activity and reports through a ShareListenerAdapter.
 */
public interface Authorizer {

    void authorize(Activity activity, Platform platform, ShareListenerAdapter listener);

}
