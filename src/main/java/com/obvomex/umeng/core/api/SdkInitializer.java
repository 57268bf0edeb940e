package com.obvomex.umeng.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvomex.umeng.core.model.PlatformEntity;

/**
 * SDK set-up facade implemented by UmengInitializer.
 */
public interface SdkInitializer {

    void init(Context context, String appKey, String channelId, String appSecret);

    void init(Context context, String appSecret);

    void preInit(Context context, String appKey, String channelId);

    SdkInitializer configure(PlatformEntity platformEntity);

    void setLogEnabled(boolean enabled);

    ShareBuilder createShare(Activity context);

    Authorizer createAuthorizer(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
