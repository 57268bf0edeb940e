/*
 * Stand-in for NIM UIKit's IUserInfoProvider (NetEase IM UIKit).
 */
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface IUserInfoProvider {
    UserInfo getUserInfo(String account);
}
