/*
 * Sends a user's post to the server in one of two ways. With no media it goes through the user
 * repository as an Rx call; with photos or a video it becomes a multipart upload request. publish
 * feeds upload, which posts to the pubMoment endpoint with topic, address and pin fields.
 * publishNew feeds uploadNew, which posts to the putBlindBox endpoint with an app id. Every
 * outcome goes through the single shared callBack field, so callers set it before publishing.
 * Listeners read the field only when they fire, so a later setCallBack also redirects uploads
 * already in flight.
 */
package com.galmeto.base

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.ut.BitmapUtils
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.MomentUploadBean
import com.galmeto.base.bean.UploadInfoBean
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * 封装 方便扩展外抛 便于后续的进度显示
 */
object UploadMomentHelper {
    /**
     * Shared by every call on this object. When it is null, results and progress are dropped,
     * since each report goes through a safe call.
     */
    private var callBack: UploadListenerWrap? = null

    /**
     * Replaces the listener for all later reports, including reports from uploads that have
     * already started; pass null to stop receiving them.
     */
    fun setCallBack(callBack: UploadListenerWrap?) {
        this.callBack = callBack
    }

    /**
     * A mine_type of 0 posts text only through the repository. Any other value goes to upload,
     * with path split on commas, so "a.jpg,b.png" gives two files.
     */
    @SuppressLint("CheckResult")
    fun publish(
        content: String,
        path: String,
        topic_id: String,
        mine_type: Int,
        address: String,
        topic_name: String,
        is_top: Int
    ) {
        if (mine_type != 0) {
            val uploadInfoBean = UploadInfoBean()
            // Only 1 and 2 set a name, and upload does not read it: it sends its own name based on
            // mine_type.
            when (mine_type) {
                1 -> uploadInfoBean.name = "photo"
                2 -> uploadInfoBean.name = "video"
            }
            uploadInfoBean.topic_id = topic_id
            uploadInfoBean.content = content
            uploadInfoBean.mine_type = mine_type
            uploadInfoBean.address = address
            uploadInfoBean.topic_name = topic_name
            // Splitting keeps the given order. The first entry is the one upload uses for the
            // size, the cover frame and the progress argument.
            val split = path.split(",")
            uploadInfoBean.paths = split
            uploadInfoBean.is_top = is_top
            upload(uploadInfoBean)
        } else {
            // Text-only posts carry no file, so the repository call is subscribed to directly.
            // getUserInfo()!! throws if no user info is held.
            val userReposity = ReposityManager.getInstance().getRepository(UserReposity::class.java)
            userReposity.pubMoment(
                UserInfoManager.getUserInfo()!!.uid,
                content, topic_id, topic_name, address, mine_type, is_top
            )
                .subscribe(Consumer {
                    callBack?.onSuccess()
                },
                    Consumer { throwable ->
                        callBack?.onError(throwable.message.toString())
                        LogUtil.e(throwable.message)
                    })
        }

    }

    /**
     * Sends the common text fields first, then adds files and metadata for the image or video
     * type, then starts the request. Any other type sends only the common fields and no files.
     */
    fun upload(item: UploadInfoBean) {
        val uploadRequest = UploadRequest(UploadHttpConfig::class.java)
        uploadRequest.url(EnvironmentConfig.HOST_URL + "/v5/qiyu500/pubMoment")
        uploadRequest.addParam("uid", UserInfoManager.getUserId().toString())
            .addParam("content", item.content)
            .addParam("topic_id", item.topic_id)
            .addParam("topic_name", item.topic_name)
            .addParam("address", item.address)
            .addParam("mine_type", item.mine_type.toString())
            .addParam("is_top", item.is_top.toString())

        if (item.mine_type == AlbumType.TypeImg.intValue) {
            uploadRequest.addParam("name", "photo")
            // Each media type comes from the part after the only dot: "a.png" gives image/png and
            // "a.jpg" gives image/jpeg. A path with zero dots or several dots, such as
            // "/x.y/a.png", falls back to image/jpeg.
            item.paths.forEach { path ->
                val splitPaths = path.split(".")
                // Logs the same media-type expression that the file part below receives.
                LogUtil.debug("upload path---> $path -- ${if (splitPaths.size == 2) if (splitPaths[1] == "jpg") "image/jpeg; charset=utf-8".toMediaTypeOrNull() else "image/${splitPaths[1]}; charset=utf-8".toMediaTypeOrNull() else "image/jpeg; charset=utf-8".toMediaTypeOrNull()}")
                // Every photo goes under the same "photo[]" field, in the order of paths.
                uploadRequest.addFile(
                    UploadRequest.FileInput(
                        File(path), "photo[]",
                        if (splitPaths.size == 2) if (splitPaths[1] == "jpg") "image/jpeg; charset=utf-8".toMediaTypeOrNull() else "image/${splitPaths[1]}; charset=utf-8".toMediaTypeOrNull() else "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
            }
            // inJustDecodeBounds reads only the header of the first image, so its dimensions are
            // filled in without allocating pixels. If decoding fails, they are reported as -1.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(item.paths[0], options)
            val width = options.outWidth
            val height = options.outHeight
            // Sent as "width,height" of the first photo only, such as "1080,1920".
            uploadRequest.addParam("size", "$width,$height")
        } else if (item.mine_type == AlbumType.TypeVideo.intValue) {
            uploadRequest.addParam("name", "video")
            // Width, height, rotation and duration come back as strings read from the first path.
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(item.paths[0])
            val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // The time argument is in microseconds, so this asks for a frame at the very start;
            // that frame becomes the cover image.
            val width1 = mmr.getFrameAtTime(3)
            mmr.release()
            // The cover is written to the cache path, named after the current time in
            // milliseconds.
            val coverFileName =
                FileConstants.CACHE_PATH + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveBitmap(width1, coverFileName)
            // A rotation of 0 or 180 keeps the stored order. Any other rotation swaps it,
            // e.g. a 1920x1080 clip rotated 90 is sent as "1080,1920".
            if (rotation.startsWith("0") || rotation.startsWith("180")) {
                uploadRequest.addParam("size", "$width,$height")
            } else {
                uploadRequest.addParam("size", "$height,$width")
            }
            LogUtil.debug("size--> $width --- $height --- $rotation")
            // Duration metadata is in milliseconds and integer division truncates it, so "15999"
            // is sent as "15". The !! throws if the duration is missing.
            uploadRequest.addParam("video_time", (duration!!.toInt() / 1000).toString())
            // The video and then its cover JPEG both go under "video[]", and the cover follows the
            // video.
            uploadRequest.addFile(
                UploadRequest.FileInput(
                    File(item.paths[0]),
                    "video[]",
                    "video/mp4; charset=utf-8".toMediaTypeOrNull()
                )
            )
            uploadRequest.addFile(
                UploadRequest.FileInput(
                    File(coverFileName),
                    "video[]",
                    "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                )
            )
        }

        // The listener turns the server's reply into calls on callBack.
        uploadRequest.upload(object : UploadListener() {
            override fun onSuccess(response: Response?) {
                // string() consumes the body, so it is read once and the result is reused for both
                // the log and the parse.
                val string = response?.body?.string()
                Log.d("uploadAsync", "onSuccess-->  $string")
                val momentUploadBean: MomentUploadBean =
                    JsonUtil.fromJson(string, MomentUploadBean::class.java)
                // Only code 200 in the JSON counts as success. Any other code goes to onError with
                // the server's message, even when the HTTP call itself succeeded.
                if (momentUploadBean.code == 200) {
                    callBack?.onSuccess()
                } else {
                    callBack?.onError(momentUploadBean.message)
                }
            }

            override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                super.onProgress(currentLength, total, done)
                // Skips reports where nothing has been sent yet or the total is unknown, which
                // keeps the percentage below from dividing by zero.
                if (currentLength == 0L || total == 0L) {
                    return
                }
                // The logged percentage is truncated, so 512 of 2048 bytes logs 25.
                Log.d(
                    "uploadAsync",
                    "onProgress--> " + (currentLength.toDouble() / total * 100).toInt() + " currentLength " + currentLength + " total " + total
                )
                // The first path is passed as the cover argument; for a video this is the video
                // file, not the extracted JPEG.
                callBack?.onProgress(currentLength, total, done, item.paths[0])
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                // The !! throws if the error arrives without a throwable.
                Log.d("uploadAsync", "onError---> " + (throwable!!.message))
                callBack?.onError(throwable.message.toString())
            }

        })
    }

    /**
     * Follows the same multipart flow as upload but targets putBlindBox. It adds the app id, drops
     * topic, address and is_top, and sends no size or video_time. Video metadata is read only for
     * the log line.
     */
    fun uploadNew(item: UploadInfoBean) {
        val uploadRequest = UploadRequest(UploadHttpConfig::class.java)
        uploadRequest.url(EnvironmentConfig.HOST_URL + "/SmallPackage/putBlindBox")
        uploadRequest.addParam("app", BaseApplication.appId.toString())
            .addParam("uid", UserInfoManager.getUserId().toString())
            .addParam("content", item.content)
            .addParam("mine_type", item.mine_type.toString())
        if (item.mine_type == AlbumType.TypeImg.intValue) {
            uploadRequest.addParam("name", "photo")
            // Photo media types are chosen by the same single-dot rule as in upload, all under
            // "photo[]".
            item.paths.forEach { path ->
                val splitPaths = path.split(".")
                LogUtil.debug("upload path---> $path -- ${if (splitPaths.size == 2) if (splitPaths[1] == "jpg") "image/jpeg; charset=utf-8".toMediaTypeOrNull() else "image/${splitPaths[1]}; charset=utf-8".toMediaTypeOrNull() else "image/jpeg; charset=utf-8".toMediaTypeOrNull()}")
                uploadRequest.addFile(
                    UploadRequest.FileInput(
                        File(path), "photo[]",
                        if (splitPaths.size == 2) if (splitPaths[1] == "jpg") "image/jpeg; charset=utf-8".toMediaTypeOrNull() else "image/${splitPaths[1]}; charset=utf-8".toMediaTypeOrNull() else "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                    )
                )
            }

        } else if (item.mine_type == AlbumType.TypeVideo.intValue) {
            uploadRequest.addParam("name", "video")
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(item.paths[0])
            val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val width1 = mmr.getFrameAtTime(3)
            mmr.release()
            val coverFileName =
                FileConstants.CACHE_PATH + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveBitmap(width1, coverFileName)
            LogUtil.debug("size--> $width --- $height --- $rotation")
            // The video goes first and the cover JPEG second, both under "video[]", in the same
            // order as upload.
            uploadRequest.addFile(UploadRequest.FileInput(File(item.paths[0]), "video[]", "video/mp4; charset=utf-8".toMediaTypeOrNull()))
            uploadRequest.addFile(UploadRequest.FileInput(File(coverFileName), "video[]", "image/jpeg; charset=utf-8".toMediaTypeOrNull()))
        }

        // Handles responses, progress and errors the same way as upload's listener, with the same
        // code-200 rule.
        uploadRequest.upload(object : UploadListener() {
            override fun onSuccess(response: Response?) {
                val string = response?.body?.string()
                Log.d("uploadAsync", "onSuccess-->  $string")
                val momentUploadBean: MomentUploadBean =
                    JsonUtil.fromJson(string, MomentUploadBean::class.java)
                if (momentUploadBean.code == 200) {
                    callBack?.onSuccess()
                } else {
                    callBack?.onError(momentUploadBean.message)
                }
            }

            override fun onProgress(currentLength: Long, total: Long, done: Boolean) {
                super.onProgress(currentLength, total, done)
                // Zero byte counts are skipped here too, before the percentage is computed.
                if (currentLength == 0L || total == 0L) {
                    return
                }
                Log.d(
                    "uploadAsync",
                    "onProgress--> " + (currentLength.toDouble() / total * 100).toInt() + " currentLength " + currentLength + " total " + total
                )
                // The cover argument is again the first path rather than the saved cover file.
                callBack?.onProgress(currentLength, total, done, item.paths[0])
            }

            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                Log.d("uploadAsync", "onError---> " + (throwable!!.message))
                callBack?.onError(throwable.message.toString())
            }

        })
    }

    /**
     * A mine_type of 0 sends text only through publishMomentNew, passing the app id and uid as
     * strings. Other values split path on commas and go to uploadNew.
     */
    @SuppressLint("CheckResult")
    fun publishNew(
        content: String,
        path: String,
        mine_type: Int
    ) {
        if (mine_type != 0) {
            val uploadInfoBean = UploadInfoBean()
            when (mine_type) {
                1 -> uploadInfoBean.name = "photo"
                2 -> uploadInfoBean.name = "video"
            }
            uploadInfoBean.content = content
            uploadInfoBean.mine_type = mine_type
            val split = path.split(",")
            uploadInfoBean.paths = split
            uploadNew(uploadInfoBean)
        } else {
            val userReposity = ReposityManager.getInstance().getRepository(UserReposity::class.java)
            userReposity.publishMomentNew(
                BaseApplication.appId.toString(),
                UserInfoManager.getUserInfo()!!.uid.toString(),
                content, mine_type
            )
                .subscribe(Consumer {
                    callBack?.onSuccess()
                },
                    Consumer { throwable ->
                        callBack?.onError(throwable.message.toString())
                        LogUtil.e(throwable.message)
                    })
        }

    }

    /**
     * Only onSuccess must be implemented. onError and onProgress have empty defaults, so a
     * listener can ignore failures and progress.
     */
    interface UploadListenerWrap {
        fun onSuccess()
        fun onError(reason: String) {}
        /**
         * cover receives the first path of the upload, not the extracted cover file.
         */
        fun onProgress(
            currentLength: Long,
            total: Long,
            done: Boolean,
            cover: String
        ) {
        }
    }

}
