package com.galmeto.base.bean

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * One picture or short video of a user's album. status "1" is under review (only its owner may
 * open it), "2" approved, "-1" a local item not uploaded yet. path is the picture or video,
 * cover_path the video's cover. The album lists hand these to the photo viewer (as ImgWatchAble)
 * and to the video player (as IsmallVideoPlayAble) through Intent extras, hence Parcelable and
 * Serializable. albumType, uploadStatus, upLoadProcess and isCompress are local upload state and
 * are not parcelled.
 */
@Parcelize
class PhotoOrVideoBeen(
    var id: String = "",
    var uid: String = "",
    var path: String? = null,
    var cover_path: String? = null,
    var status: String? = null
) : IsmallVideoPlayAble, ImgWatchAble, Serializable {

    var albumType: AlbumType = AlbumType.TypeImg
    var uploadStatus: UploadStatus = UploadStatus.Idle
    var upLoadProcess: Int = 0
    /** True once the video file has been compressed, so it is not compressed again on resend. */
    var isCompress: Boolean = false

    override val videoId: String
        get() = id
    override val userId: String
        get() = uid
    override val videoAuthStatus: String
        get() = status ?: ""
    override val playUrl: Uri?
        get() = path?.let { Uri.parse(it) }
    override val videoCover: Uri?
        get() = cover_path?.let { Uri.parse(it) }
    override val imgPath: String?
        get() = path
}
