/*
 * Stand-in for the NIM SDK's StatusCode (NetEase IM SDK): the client's login state.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, PWD_ERROR
}
