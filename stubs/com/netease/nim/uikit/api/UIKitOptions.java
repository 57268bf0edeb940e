/*
 * Stand-in for NIM UIKit's UIKitOptions (NetEase IM UIKit, a customised source module).
 */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    /** 消息的环境变量，发消息时带上（为空则不设） */
    public String env;
}
