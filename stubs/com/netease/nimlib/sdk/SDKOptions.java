/*
 * Stand-in for the NIM SDK's SDKOptions (NetEase IM SDK): the options the app sets.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    /** 是否开启会话已读回执 */
    public boolean sessionReadAck = false;
}
