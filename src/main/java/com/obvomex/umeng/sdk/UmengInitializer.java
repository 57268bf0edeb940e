/*
 * Implements SdkInitializer on top of Umeng's UMConfigure. preInit and setLogEnabled pass their
 * arguments straight through, and both init overloads fix the device type to phone. createShare
 * returns a ShareBuilderImpl and createAuthorizer returns a DefaultAuthorizer. configure only
 * returns this so calls can chain, and onActivityResult does nothing.
 */
package com.obvomex.umeng.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvomex.umeng.core.api.Authorizer;
import com.obvomex.umeng.core.api.SdkInitializer;
import com.obvomex.umeng.core.api.ShareBuilder;
import com.obvomex.umeng.core.model.PlatformEntity;

public class UmengInitializer implements SdkInitializer {

    @Override
    public void init(Context context, String appKey, String channelId, String appSecret) {
        // The device type is always DEVICE_TYPE_PHONE; the caller supplies only the key, channel
        // and secret.
        com.umeng.commonsdk.UMConfigure.init(context, appKey, channelId, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, appSecret);
    }

    @Override
    public void init(Context context, String appSecret) {
        com.umeng.commonsdk.UMConfigure.init(context, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, appSecret);
    }

    @Override
    public void preInit(Context context, String appKey, String channelId) {
        com.umeng.commonsdk.UMConfigure.preInit(context, appKey, channelId);
    }

    @Override
    public SdkInitializer configure(PlatformEntity platformEntity) {
        // Every platform value, WEIXIN and SINA included, leaves the switch without doing
        // anything. A null platform would make the switch throw a NullPointerException.
        switch (platformEntity.getPlatform()) {
            case WEIXIN:

                break;
            case SINA:

                break;



        }
        return this;
    }


    @Override
    public void setLogEnabled(boolean enabled) {
        com.umeng.commonsdk.UMConfigure.setLogEnabled(enabled);
    }

    @Override
    public ShareBuilder createShare(Activity context) {
        return new ShareBuilderImpl(context);
    }

    @Override
    public Authorizer createAuthorizer(Context context) {
        return new DefaultAuthorizer(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }
}
