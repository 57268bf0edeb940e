/*
 * Stand-in for NIM UIKit's UserInfoObservable (NetEase IM UIKit): the registered observers of
 * user-info changes. The stand-in's user info is fixed at registration, so nothing changes it.
 */
package com.netease.nim.uikit.api.model.user;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
