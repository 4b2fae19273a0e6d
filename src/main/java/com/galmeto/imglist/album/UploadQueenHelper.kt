/*
 * Runs a serial upload pipeline. addToQueue marks an item Waiting and calls uploadNext, which
 * starts a request only when nothing is current, taking the first Waiting item. Every request
 * callback ends in finish, which clears current, removes a successful item or marks a failed one
 * Fail, posts the result to the listeners on the main thread, and calls uploadNext again. The
 * queue, listeners and current item are guarded by the object's monitor, and listeners are called
 * outside it.
 */
package com.galmeto.imglist.album

import com.quararen.json.JsonUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.io.File

/**
 * The album upload queue: photos and videos added to the album are uploaded one at a time, in
 * the order they were added. Items stay in the queue (and in [getQueueList]) until they are
 * uploaded; a failed item stays there as Fail until it is added again.
 */
object UploadQueenHelper {

    /** Upload events of the queued items; only onUploadSuccess must be implemented. */
    interface UploadListenerWrap {
        fun onUploadSuccess(item: PhotoOrVideoBeen, response: Response?)

        fun onUploadError(item: PhotoOrVideoBeen, error: Throwable?) {}

        fun onUploadProgress(item: PhotoOrVideoBeen, uploadCount: Long, count: Long, isFinish: Boolean) {}
    }

    // Endpoint named after q100/listUserPhotoVideo and q100/delUserVideoPhoto.
    private const val UPLOAD_PATH = "/q100/uploadUserPhotoVideo"

    /**
     * Holds Waiting, Uploading and Fail items; successful ones are removed in finish.
     */
    private val queue = ArrayList<PhotoOrVideoBeen>()
    private val listeners = ArrayList<UploadListenerWrap>()
    /**
     * Non-null while a request is in flight, which is what keeps uploads one at a time.
     */
    private var current: PhotoOrVideoBeen? = null

    @Synchronized
    fun addUploadListener(listener: UploadListenerWrap) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /** Drops the listeners; uploads already queued go on. */
    @Synchronized
    fun release() {
        listeners.clear()
    }

    @Synchronized
    fun addToQueue(item: PhotoOrVideoBeen) {
        // Resetting to Waiting is what lets a failed item be retried, since uploadNext picks only
        // Waiting items.
        item.uploadStatus = UploadStatus.Waiting
        item.upLoadProcess = 0
        // An item already queued is not added twice, so re-adding it keeps its original position.
        if (!queue.contains(item)) queue.add(item)
        uploadNext()
    }

    /** The items not uploaded yet, oldest first. */
    @Synchronized
    fun getQueueList(): List<PhotoOrVideoBeen> = ArrayList(queue)

    @Synchronized
    private fun uploadNext() {
        if (current != null) return
        val item = queue.firstOrNull { it.uploadStatus == UploadStatus.Waiting } ?: return
        current = item
        item.uploadStatus = UploadStatus.Uploading
        val isVideo = item.albumType == AlbumType.TypeVideo
        val path = item.path ?: ""
        val request = UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + UPLOAD_PATH)
            .addParam("uid", UserInfoManager.userId.toString())
            .addParam("type", item.albumType.strValue)
            .addFile(
                UploadRequest.FileInput(
                    File(path),
                    if (isVideo) "video[]" else "photo[]",
                    (if (isVideo) "video/mp4; charset=utf-8" else "image/jpeg; charset=utf-8").toMediaTypeOrNull()
                )
            )
        request.upload(object : UploadListener() {
            override fun onSuccess(response: Response?) {
                // Success is the JSON "code" 200, not the HTTP status.
                val body = try {
                    response?.body?.string()
                } catch (e: Exception) {
                    null
                }
                val code = try {
                    JsonUtil.fromJson(body, CommonParseModel::class.java)?.code
                } catch (e: Exception) {
                    null
                }
                // Any other code, an unreadable body or unparsable JSON counts as failure, with
                // the body text as the error message when there is one.
                if (code == 200) finish(item, response, null) else finish(item, null, IllegalStateException(body ?: "上传失败"))
            }

            override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                if (total <= 0L) return
                // Skipped when total is 0 to avoid dividing by zero. Multiplying before dividing
                // keeps integer division from rounding to 0: 512 of 2048 bytes gives 25.
                item.upLoadProcess = (currentLength * 100 / total).toInt()
                // Upload callbacks may arrive off the main thread, but listeners are always called
                // on it.
                MainThreadHelper.runOnMainThread(Runnable {
                    snapshot().forEach { it.onUploadProgress(item, currentLength, total, done) }
                })
            }

            override fun onError(throwable: Throwable?) {
                finish(item, null, throwable ?: IllegalStateException("上传失败"))
            }
        })
    }

    private fun finish(item: PhotoOrVideoBeen, response: Response?, error: Throwable?) {
        // State changes under the lock, while listeners are notified through a post outside it, so
        // a slow listener cannot hold the queue.
        synchronized(this) {
            current = null
            if (error == null) {
                item.upLoadProcess = 100
                item.uploadStatus = UploadStatus.Idle
                queue.remove(item)
            } else {
                item.uploadStatus = UploadStatus.Fail
            }
        }
        MainThreadHelper.runOnMainThread(Runnable {
            snapshot().forEach {
                if (error == null) it.onUploadSuccess(item, response) else it.onUploadError(item, error)
            }
        })
        // Runs outside the lock; uploadNext takes it again and starts the next Waiting item, or
        // does nothing if there is none.
        uploadNext()
    }

    /**
     * The copy lets listeners be added or released while a notification loop runs.
     */
    @Synchronized
    private fun snapshot(): List<UploadListenerWrap> = ArrayList(listeners)
}
