/*
 * Checks whether the app's multi-image share accessibility service is enabled and, if it is not,
 * opens the system accessibility settings. The outcome goes to a callback once the user comes
 * back. openService registers a one-shot lifecycle callback on the Application before leaving for
 * settings, then asks isServiceEnabled again when the calling activity's class resumes.
 */
package com.obvomex.shelian.share.service

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import com.obvomex.shelian.share.lifecycle.ActivityLifecycleCallbacksAdapter

object ServiceManager {

    /**
     * Returns true only if an enabled service, of any feedback type, has exactly the component id
     * in the string below. A match depends on that literal staying in step with the package and
     * class name.
     */
    fun isServiceEnabled(context: Context): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // 获取已开启的所有辅助功能服务
        val enabledAccessibilityServiceList =
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
        print("getEnabledAccessibilityServiceList length======>${enabledAccessibilityServiceList.size}")
        // 根据app包名过滤出是否开启辅助功能
        var accessibilityServiceInfo: AccessibilityServiceInfo?
        val list = enabledAccessibilityServiceList.filter {
            accessibilityServiceInfo = it
            print("id==========>${accessibilityServiceInfo?.id}")
            "${WXShareMultiImageService::class.java.name}"
            accessibilityServiceInfo?.id == "com.obvomex.shelian/.share.service.WXShareMultiImageService"
        }
        return list.isNotEmpty()
    }

    interface OnOpenServiceListener {
        fun onResult(isOpening: Boolean)
    }

    fun openService(context: Context, listener: (isOpning: Boolean) -> Unit) {
        // If the service is already enabled, the listener gets true at once and no settings screen
        // opens.
        if (isServiceEnabled(context)) {
            listener(true)
            return
        }
        val application = context.applicationContext as Application
        val callbacks = object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
                // Unregistering before calling the listener means a single return from settings
                // reports exactly once.
                if (context::class.java == activity::class.java) {
                    application.unregisterActivityLifecycleCallbacks(this)
                    listener(isServiceEnabled(context))
                }
            }
        }
        application.registerActivityLifecycleCallbacks(callbacks)
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    /**
     * Adapts the interface form onto the lambda overload, so both share the same flow.
     */
    fun openService(context: Context, listener: OnOpenServiceListener) {
        openService(context, {
            listener.onResult(it)
        })
    }
}
