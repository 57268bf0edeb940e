/*
 * Stand-in for AndPermission's Setting (com.yanzhenjie:permission, not served by Maven Central
 * here): the app's settings page, with an action for the user's return.
 */
package com.yanzhenjie.permission.runtime.setting;

public interface Setting {

    Setting onComeback(Setting.Action comeback);

    void start();

    interface Action {

        void onAction();
    }
}
