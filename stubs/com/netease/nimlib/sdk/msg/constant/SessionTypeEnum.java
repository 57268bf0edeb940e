/*
 * Stand-in for the NIM SDK's SessionTypeEnum (NetEase IM SDK).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team, SUPER_TEAM, Ysf
}
