/*
 * Reports whether a package is installed by asking PackageManager for its PackageInfo. A null or
 * empty name, or a NameNotFoundException, returns false.
 */
package com.obvomex.shelian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CheckUtils {

    public static boolean checkAppInstall(Context context ,String packageName){
        PackageInfo packageInfo = null;
        try {
            if (!TextUtils.isEmpty(packageName)){
                packageInfo = context.getPackageManager().getPackageInfo(packageName,0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo!=null){
            return true;
        }
        return false;
    }
}
