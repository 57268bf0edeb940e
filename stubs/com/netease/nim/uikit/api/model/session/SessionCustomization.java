/*
 * Stand-in for NIM UIKit's SessionCustomization (NetEase IM UIKit): how a chat screen is set up.
 * The stand-in's plain chat screen has nothing to set up.
 */
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
