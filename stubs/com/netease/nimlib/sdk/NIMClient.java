/*
 * Stand-in for the NIM SDK's NIMClient (NetEase IM SDK, its server can't be had here): init, the
 * login status and the services, all kept in memory by com.netease.nimlib.local.LocalIm.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.local.LocalIm;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {
    private static Context context;
    private static SDKOptions options;
    private static boolean notification = true;

    /** loginInfo, when given, logs in at once (the SDK's auto login). */
    public static void init(Context ctx, LoginInfo loginInfo, SDKOptions sdkOptions) {
        context = ctx.getApplicationContext();
        options = sdkOptions == null ? new SDKOptions() : sdkOptions;
        if (loginInfo != null) {
            LocalIm.get().login(loginInfo, null);
        }
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static StatusCode getStatus() {
        return LocalIm.get().getStatus();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        LocalIm im = LocalIm.get();
        if (clazz == MsgService.class) {
            return (T) im.msgService;
        } else if (clazz == MsgServiceObserve.class) {
            return (T) im.msgServiceObserve;
        } else if (clazz == AuthService.class) {
            return (T) im.authService;
        }
        throw new IllegalArgumentException("no such service: " + clazz.getName());
    }
}
