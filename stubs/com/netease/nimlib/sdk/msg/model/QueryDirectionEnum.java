/*
 * Stand-in for the NIM SDK's QueryDirectionEnum (NetEase IM SDK).
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    /** 查询比锚点更早的消息 */
    QUERY_OLD,
    /** 查询比锚点更新的消息 */
    QUERY_NEW
}
