/*
 * Saves the images to the photo album on the calling thread, then, on the UI thread, cancels any
 * progress dialog, fires the prepare listener and opens the timeline share screen. Invoking the
 * object as a function runs this whole sequence.
 */
package com.obvomex.shelian.share.share

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Bitmap
import com.obvomex.shelian.share.Options
import com.obvomex.shelian.share.manager.ImageManager
import kotlin.jvm.internal.Ref

internal class TimelineShareInternalShare2(
    private val activity: Activity,
    private val images: List<Bitmap>,
    private val dialog: Ref.ObjectRef<ProgressDialog?>,
    private val options: Options
) : () -> Unit {

    override fun invoke() {
        shareAfterSave()
    }

    fun shareAfterSave() {
        // 1. Save
        val uriList = ImageManager.savePhotosAlbum(activity, images)

        // 2. Share
        activity.runOnUiThread {
            dialog.element?.cancel()
            options.onPrepareOpenWXListener?.invoke()
            // Only the auto-fill path receives the saved URIs; the manual path gets just the
            // options.
            if (options.isAutoFill) {
                TimelineShare.shareToTimelineUIAuto(activity, options, uriList.toList())
            } else {
                TimelineShare.shareToTimelineUIManual(activity, options)
            }
        }
    }
}
