/*
 * Stand-in for the NIM SDK's AuthService (NetEase IM SDK): log in with account + token, log out.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
