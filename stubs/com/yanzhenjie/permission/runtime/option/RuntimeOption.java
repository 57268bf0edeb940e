/*
 * Stand-in for AndPermission's RuntimeOption (com.yanzhenjie:permission, not served by Maven
 * Central here).
 */
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.setting.Setting;

public interface RuntimeOption {

    PermissionRequest permission(String... permissions);

    PermissionRequest permission(String[]... groups);

    Setting setting();
}
