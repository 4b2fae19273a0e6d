package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The medal progress of the logged-in user: watch is the seconds of live watched so far. */
@Parcelize
class LoginMedals(var watch: Int = 0) : Parcelable
