/*
 * Stand-in for the NIM SDK's MsgTypeEnum (NetEase IM SDK): the message kinds the stand-in makes.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, tip, custom
}
