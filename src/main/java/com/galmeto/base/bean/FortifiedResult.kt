package com.galmeto.base.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The outcome of strengthening a prop: the prop obtained and the coins left.
 */
@Parcelize
class FortifiedResult(
    @field:SerializedName("is_success")
    var isIs_success: Boolean = false,
    var grab_name: String? = null,
    var grab_img: String? = null,
    var remain: String = "0"
) : Parcelable
