/*
 * Stand-in for the NIM SDK's UserInfo (NetEase IM SDK): a user's name and avatar.
 */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
