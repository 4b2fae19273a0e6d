package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A prop that can be strengthened in the furnace. num is the count held, as text;
 * intensify_price is the cost in coins.
 */
@Parcelize
class FortifiedProp(
    var id: String = "",
    var num: String = "",
    var grab_name: String? = null,
    var img: String? = null,
    var intensify_price: Int = 0
) : Parcelable
