/*
 * Stand-in for NIM UIKit's DefaultP2PSessionCustomization (NetEase IM UIKit).
 */
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class DefaultP2PSessionCustomization extends SessionCustomization {
}
