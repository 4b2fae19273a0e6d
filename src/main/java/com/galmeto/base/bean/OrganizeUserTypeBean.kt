package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The user's place in a guild.
 */
@Parcelize
data class OrganizeUserTypeBean(
    var group_id: String? = null,
    var organize_id: String? = null,
    var organize_user_type: Int? = null
) : Parcelable
