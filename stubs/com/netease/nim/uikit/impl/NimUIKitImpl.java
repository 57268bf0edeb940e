/*
 * Stand-in for NIM UIKit's NimUIKitImpl (NetEase IM UIKit): the kit's options and recent-list
 * customisation.
 */
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;

public class NimUIKitImpl {
    private static final UIKitOptions options = new UIKitOptions();
    private static final RecentCustomization recentCustomization = new RecentCustomization();

    public static UIKitOptions getOptions() {
        return options;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }
}
