/*
 * Stand-in for NIM UIKit's UserInfoObserver (NetEase IM UIKit).
 */
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
