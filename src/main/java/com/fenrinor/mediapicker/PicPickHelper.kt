package com.fenrinor.mediapicker

import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Gets one picture for activity: from the camera or from the system album picker. The callback
 * receives the local path (a one-item list), or onCancel() when the user backs out.
 */
class PicPickHelper(private val activity: FragmentActivity) {

    /** outputDir: where the photo file goes; null for the app's cache. */
    fun takePhoto(outputDir: File?, callback: PickCallback) {
        val dir = outputDir ?: activity.externalCacheDir ?: activity.cacheDir
        dir.mkdirs()
        val file = File(dir, "photo_${System.currentTimeMillis()}.jpg")
        // The camera writes into a media-store entry (no file provider needed); the result is
        // copied to file and the entry removed.
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            callback.onCancel()
            return
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        MediaPickFragment.start(activity, intent, ContentUriUtil.ContentType.image, callback, uri, file)
    }

    /** mimeType: what may be picked; null for any image. */
    fun pickFromAlbum(mimeType: String?, callback: PickCallback) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType ?: "image/*")
        MediaPickFragment.start(activity, intent, ContentUriUtil.ContentType.image, callback)
    }
}
