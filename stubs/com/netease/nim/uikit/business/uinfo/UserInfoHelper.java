/*
 * Stand-in for NIM UIKit's UserInfoHelper (NetEase IM UIKit): the name shown for a session.
 */
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    /** 用户昵称，没有昵称时显示账号 */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        String name = NimUIKit.getUserInfoProvider().getUserInfo(id).getName();
        return TextUtils.isEmpty(name) ? id : name;
    }
}
