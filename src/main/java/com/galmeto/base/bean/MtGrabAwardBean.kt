package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The user who won a maotai draw, shown in the award animation. */
@Parcelize
class MtGrabAwardBean(
    var uid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
) : Parcelable
