package com.obvomex.shelian.share.service

import android.accessibilityservice.AccessibilityService
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 辅助服务：在微信里自动勾选相册中刚保存的图片、填写朋友圈文案（用户在系统设置中开启）
 */
class WXShareMultiImageService : AccessibilityService() {

    companion object {
        private const val WX_PACKAGE = "com.tencent.mm"

        /** 待勾选的图片数 */
        @Volatile
        var pendingCount = 0

        /** 待填写的文案 */
        @Volatile
        var pendingText: String? = null

        @JvmStatic
        fun prepare(count: Int, text: String?) {
            pendingCount = count
            pendingText = text
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (event.packageName?.toString() != WX_PACKAGE || event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return
        }
        val root = rootInActiveWindow ?: return
        val className = event.className?.toString() ?: return
        if (className.endsWith("AlbumPreviewUI")) {
            selectImages(root)
        } else if (className.endsWith("SnsUploadUI")) {
            fillText(root)
        }
    }

    /** 相册按时间倒序，勾选前pendingCount张 */
    private fun selectImages(root: AccessibilityNodeInfo) {
        var count = pendingCount
        for (node in findNodes(root, "android.widget.CheckBox")) {
            if (count <= 0) {
                break
            }
            if (!node.isChecked && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                count--
            }
        }
        pendingCount = 0
    }

    private fun fillText(root: AccessibilityNodeInfo) {
        val text = pendingText ?: return
        val edit = findNodes(root, "android.widget.EditText").firstOrNull() ?: return
        val arguments = Bundle()
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text)
        edit.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments)
        pendingText = null
    }

    private fun findNodes(node: AccessibilityNodeInfo, className: String, out: MutableList<AccessibilityNodeInfo> = ArrayList()): List<AccessibilityNodeInfo> {
        if (node.className?.toString() == className) {
            out.add(node)
        }
        for (i in 0 until node.childCount) {
            node.getChild(i)?.let { findNodes(it, className, out) }
        }
        return out
    }

    override fun onInterrupt() {
    }
}
