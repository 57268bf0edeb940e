/*
 * Stand-in for the NIM SDK's Observer (NetEase IM SDK).
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
