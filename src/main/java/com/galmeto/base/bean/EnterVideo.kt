package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A short video's details for the viewer: its author, whether the viewer follows the author and
 * likes the video (1 yes, anything else no), the like and share counts, and the share text.
 */
@Parcelize
class EnterVideo(
    var nickname: String? = null,
    var avatar: String? = null,
    var isFollowed: Int = 0,
    var isLiked: Int = 0,
    var like_num: Int? = 0,
    var share_num: Int? = 0,
    var share: VideoShare? = null
) : Parcelable
