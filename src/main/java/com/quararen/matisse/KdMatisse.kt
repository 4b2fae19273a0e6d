package com.quararen.matisse

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenrinor.mediapicker.ContentUriUtil
import com.fenrinor.mediapicker.MediaPickFragment
import com.fenrinor.mediapicker.PickCallback
import java.util.EnumSet

/**
 * The app's media picker over the system document picker, set up builder-style and started by
 * forResult(callback): choose(types, exclusive) limits the kinds, maxSelectable(count) the number of
 * items (more than one allows multiple choice), theme(theme), countable(countable) and
 * thumbnailScale(scale) keep the gallery look settings the system picker has no use for. The
 * callback gets onPicked(paths) with the chosen files, at most count of them, or onCancel() when
 * nothing was chosen.
 */
class KdMatisse(private val activity: FragmentActivity) {

    private var mimeTypes: Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    private var mediaTypeExclusive = true
    private var maxSelectable = 1
    private var themeId = 0
    private var countable = false
    private var thumbnailScale = 0.5f

    fun choose(types: Set<MimeType>, mediaTypeExclusive: Boolean): KdMatisse {
        mimeTypes = types
        this.mediaTypeExclusive = mediaTypeExclusive
        return this
    }

    fun theme(themeId: Int): KdMatisse {
        this.themeId = themeId
        return this
    }

    fun maxSelectable(maxSelectable: Int): KdMatisse {
        this.maxSelectable = if (maxSelectable < 1) 1 else maxSelectable
        return this
    }

    fun countable(countable: Boolean): KdMatisse {
        this.countable = countable
        return this
    }

    fun thumbnailScale(thumbnailScale: Float): KdMatisse {
        this.thumbnailScale = thumbnailScale
        return this
    }

    fun forResult(callback: PickCallback) {
        val types = mimeTypes.map { it.mimeTypeName }.toTypedArray()
        val allImages = mimeTypes.all { it.isImage }
        val allVideos = mimeTypes.none { it.isImage }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (allImages) "image/*" else if (allVideos) "video/*" else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        val contentType = when {
            allImages -> ContentUriUtil.ContentType.image
            allVideos -> ContentUriUtil.ContentType.video
            else -> null
        }
        val limit = maxSelectable
        MediaPickFragment.start(activity, intent, contentType, object : PickCallback {
            override fun onPickResult(pathList: List<String>) {
                // The system picker has no count limit: extra items are dropped.
                callback.onPicked(pathList.take(limit).toMutableList())
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }
}
