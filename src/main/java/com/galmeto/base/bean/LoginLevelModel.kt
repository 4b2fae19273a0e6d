package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The level carried in a login answer. */
@Parcelize
data class LoginLevelModel(var lev: Int = 0) : Parcelable
