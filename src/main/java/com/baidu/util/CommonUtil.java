/*
 * Delegates byte-to-string conversion to the bn.a overloads and adds a check on the services
 * running in the current process. Both conversion methods pass their arguments through unchanged.
 */
package com.baidu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.mobstat.bn;

/**
 * Utility class.
 */
public final class CommonUtil {
	private static final String TAG = "Util";
	private static final boolean DEBUG = false;

	private CommonUtil() {
		// Do not need instantiation.
	}

	/**
	 * according to bytes to get string.
	 */
	public static String bytesToString(byte[] bytes, String charsetName,
			boolean isException) {
		return bn.a(bytes, charsetName, isException);
	}

	public static String bytesToStringDefault(byte[] bytes, boolean isEexception) {
		return bn.a(bytes, isEexception);
	}

/**
 * Looks at up to 100 running services and returns true as soon as one in this process has a class
 * name other than className. If this process runs only the service named className, or none at
 * all, the result is false.
 */
public static boolean isOtherServiceRunning(Context context, String className) {
  ActivityManager manager = (ActivityManager) context
                                                            .getApplicationContext().getSystemService(
                                                                                                                               Context.ACTIVITY_SERVICE);
  for (ActivityManager.RunningServiceInfo service : manager
                                                       .getRunningServices(100)) {
    if (service.pid == Process.myPid()) {

      if (!TextUtils.equals(service.service.getClassName(), className)) {
        return true;
      }
    }

  }
  return false;
}
}
