package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The prop a magic box gave: its picture and the text naming it. */
@Parcelize
class ShowMagicPropInfoBean(
    var img: String? = null,
    var prop: String? = null,
) : Parcelable
