/*
 * Stand-in for AndPermission's Action (com.yanzhenjie:permission, not served by Maven Central here):
 * the callback of a granted or denied request.
 */
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
