package com.fenrinor.mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * A view-less fragment that starts a system picker or the camera for its activity and turns the
 * result into local paths for a PickCallback. Content that has no file path is copied into the
 * app's cache. It removes itself once the result is in.
 */
class MediaPickFragment : Fragment() {

    private var pending: Intent? = null
    private var callback: PickCallback? = null
    private var contentType: ContentUriUtil.ContentType? = null
    /** For the camera: where the photo is written, and the file it is reported as. */
    private var cameraUri: Uri? = null
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        retainInstance = true
        val intent = pending
        if (intent == null) {
            // Recreated after the process died: the callback is gone, nothing can be delivered.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        pending = null
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_PICK)
        } catch (e: android.content.ActivityNotFoundException) {
            cameraUri?.let { requireContext().contentResolver.delete(it, null, null) }
            finish(emptyList())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        if (resultCode != Activity.RESULT_OK) {
            cameraUri?.let { requireContext().contentResolver.delete(it, null, null) }
            finish(emptyList())
            return
        }
        val paths = ArrayList<String>()
        val camera = cameraUri
        if (camera != null) {
            val file = cameraFile
            if (file != null && copyTo(camera, file)) paths.add(file.absolutePath)
            requireContext().contentResolver.delete(camera, null, null)
        } else if (data != null) {
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) resolve(clip.getItemAt(i).uri)?.let { paths.add(it) }
            } else {
                data.data?.let { uri -> resolve(uri)?.let { paths.add(it) } }
            }
        }
        finish(paths)
    }

    private fun resolve(uri: Uri): String? {
        val context = requireContext()
        val path = try {
            ContentUriUtil.resolvePath(context, uri, contentType)
        } catch (e: RuntimeException) {
            null
        }
        if (path != null && File(path).canRead()) return path
        // No readable file behind the uri (scoped storage): work on a private copy.
        val copy = File(context.cacheDir, "pick_${System.currentTimeMillis()}_${uri.lastPathSegment?.substringAfterLast('/') ?: "media"}")
        return if (copyTo(uri, copy)) copy.absolutePath else null
    }

    private fun copyTo(uri: Uri, file: File): Boolean = try {
        requireContext().contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            true
        } ?: false
    } catch (e: java.io.IOException) {
        false
    } catch (e: SecurityException) {
        false
    }

    private fun finish(paths: List<String>) {
        val cb = callback
        callback = null
        if (cb != null) {
            if (paths.isEmpty()) cb.onCancel() else cb.onPickResult(paths)
        }
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_PICK = 0x5A1
        private const val TAG = "MediaPickFragment"

        /** Starts intent for activity and reports the picked paths (or a cancel) to callback. */
        fun start(
            activity: FragmentActivity,
            intent: Intent,
            contentType: ContentUriUtil.ContentType?,
            callback: PickCallback,
            cameraUri: Uri? = null,
            cameraFile: File? = null
        ) {
            val fragment = MediaPickFragment()
            fragment.pending = intent
            fragment.callback = callback
            fragment.contentType = contentType
            fragment.cameraUri = cameraUri
            fragment.cameraFile = cameraFile
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }
    }
}
