/*
 * Reports whether a package named com.tencent.mm is installed, matching the name
 * case-insensitively.
 */
package com.obvomex.shelian.share.utils

import android.content.Context

object WXDetectUtil {
    fun isWXInstalled(context: Context): Boolean {
        val wx = context.packageManager.getInstalledPackages(0)?.filter {
           it.packageName.equals("com.tencent.mm", true)
        } ?: return false
        return wx.isNotEmpty()
    }
}
