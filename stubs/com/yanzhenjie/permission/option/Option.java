/*
 * Stand-in for AndPermission's Option (com.yanzhenjie:permission, not served by Maven Central here).
 */
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {

    RuntimeOption runtime();
}
