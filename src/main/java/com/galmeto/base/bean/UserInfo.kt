package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
    var uid: String = "",
    var nickname: String? = null,
    var avatar: String? = null,
    var inviteUrl: String? = null,
    var isMember: Boolean = false,
    var isManager: Boolean = false,
    var vip: Vip? = null,
    var startCardInfo: StartCardInfo? = null
) : Parcelable {
    @Parcelize
    data class Vip(var level: String? = null) : Parcelable

    @Parcelize
    data class StartCardInfo(var cardType: String? = null) : Parcelable
}
