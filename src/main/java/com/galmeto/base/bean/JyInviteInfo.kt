package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The anchor who invited this account (login answer): auid "0" or empty means no invite;
 * is_jylive 1 while that anchor is live.
 */
@Parcelize
data class JyInviteInfo(
    var auid: String = "",
    var nickname: String? = null,
    var avatar: String? = null,
    var is_jylive: Int = 0
) : Parcelable
