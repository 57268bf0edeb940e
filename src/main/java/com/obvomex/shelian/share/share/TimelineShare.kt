package com.obvomex.shelian.share.share

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.obvomex.shelian.share.Options
import com.obvomex.shelian.share.service.WXShareMultiImageService
import kotlin.jvm.internal.Ref

/**
 * 多图分享到微信朋友圈：先把图片存入相册，再打开微信
 */
object TimelineShare {
    const val WX_PACKAGE = "com.tencent.mm"
    const val WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

    @JvmStatic
    fun share(activity: Activity, images: List<Bitmap>, options: Options) {
        internalShare(activity, images, options)
    }

    private fun internalShare(activity: Activity, images: List<Bitmap>, options: Options) {
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        dialog.element = ProgressDialog.show(activity, null, "图片保存中…")
        // 保存在子线程，打开微信回到主线程
        Thread(Runnable { TimelineShareInternalShare2(activity, images, dialog, options).invoke() }).start()
    }

    /**
     * 直接打开朋友圈发布页并带上图片，辅助服务负责填写文案
     */
    @JvmStatic
    fun shareToTimelineUIAuto(activity: Activity, options: Options, uris: List<Uri>) {
        WXShareMultiImageService.prepare(uris.size, options.text)
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.component = ComponentName(WX_PACKAGE, WX_TIMELINE_UI)
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        options.text?.let { intent.putExtra("Kdescription", it) }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * 只打开微信，由用户在朋友圈里从相册选择刚保存的图片
     */
    @JvmStatic
    fun shareToTimelineUIManual(activity: Activity, options: Options) {
        val intent = activity.packageManager.getLaunchIntentForPackage(WX_PACKAGE)
                ?: Intent(Intent.ACTION_MAIN).setComponent(ComponentName(WX_PACKAGE, "$WX_PACKAGE.ui.LauncherUI"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
