package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The text a short video is shared with. Parcelable because EnterVideo, which carries it, goes
 * into a dialog's arguments.
 */
@Parcelize
class VideoShare(
    var title: String? = null,
    var desc: String? = null
) : Parcelable
