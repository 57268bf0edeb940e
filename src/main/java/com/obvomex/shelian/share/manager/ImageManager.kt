package com.obvomex.shelian.share.manager

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

object ImageManager {
    /** 相册中的文件夹名 */
    const val ALBUM = "shelian"

    /**
     * 把图片依次保存到系统相册，返回保存成功的图片Uri（顺序同images）
     */
    @JvmStatic
    fun savePhotosAlbum(context: Context, images: List<Bitmap>): List<Uri> {
        val uris = ArrayList<Uri>()
        val time = System.currentTimeMillis()
        images.forEachIndexed { index, bitmap ->
            savePhotoAlbum(context, bitmap, "share_${time}_$index.jpg")?.let { uris.add(it) }
        }
        return uris
    }

    private fun savePhotoAlbum(context: Context, bitmap: Bitmap, name: String): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM)
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            val saved = resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
            if (!saved) {
                resolver.delete(uri, null, null)
                return null
            }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            return uri
        }
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        val file = File(dir, name)
        val saved = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (!saved) {
            return null
        }
        // 通知相册刷新
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
