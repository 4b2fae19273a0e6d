package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A login's answer: the account and its session.
 */
@Parcelize
data class LoginModel(
    var uid: Int = 0,
    var token: String? = null,
    var sig: String? = null,
    var isNewX: Boolean = false,
    var shareAnchorUid: Int = 0,
    var isIsrecharge: Boolean = false,
    var organizeUserType: OrganizeUserTypeBean? = null,
    var level: LoginLevelModel = LoginLevelModel(),
    /** "1": rooms use the new gift shell; empty leaves the setting as it is */
    var room_show_newshell: String? = null,
    var isIsluckydraw: Boolean = false,
    var jyInviteInfo: JyInviteInfo = JyInviteInfo(),
    var isNewAnchorTJ: Boolean = false,
    var isOpenAdolescent: Boolean = false,
    /** The medal progress kept with the login (watch: seconds of live watched). */
    var medals: LoginMedals? = null
) : Parcelable
