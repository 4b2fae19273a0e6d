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
    var organizeUserType: OrganizeUserTypeBean? = null
) : Parcelable
