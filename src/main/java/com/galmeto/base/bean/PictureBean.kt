package com.galmeto.base.bean

import android.net.Uri
import kotlinx.android.parcel.Parcelize

/**
 * One anchor video of the recommended list: url is the video, cover its first frame, status its
 * review state ("1" passed).
 */
@Parcelize
class PictureBean(
    var id: String = "",
    var uid: String = "",
    var title: String? = null,
    var nickname: String? = null,
    var url: String? = null,
    var cover: String? = null,
    var status: String = ""
) : IsmallVideoPlayAble {
    override val videoId: String
        get() = id
    override val userId: String
        get() = uid
    override val videoTitte: String
        get() = title ?: ""
    override val userNick: String
        get() = nickname ?: ""
    override val videoAuthStatus: String
        get() = status
    override val playUrl: Uri?
        get() = if (url.isNullOrEmpty()) null else Uri.parse(url)
    override val videoCover: Uri?
        get() = if (cover.isNullOrEmpty()) null else Uri.parse(cover)
}
