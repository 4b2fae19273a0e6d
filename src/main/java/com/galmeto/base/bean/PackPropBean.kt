package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The answer to using a backpack prop. Magic boxes report the boxes and keys left and the awards
 * they gave; a safety charm reports when its protection expires.
 */
class PackPropBean {
    var magic_box_remain: Int = 0
    var magic_key_remain: Int = 0
    var magic_box_award_list: List<MagicAwardBean>? = null
    var safty_expire_time: String? = null

    /**
     * One award of an opened magic box, shown num times in the award list.
     */
    class MagicAwardBean {
        var icon: String? = null
        var prop: String? = null
        var num: Int = 0
    }

    /**
     * The award shown by the opening animation: prop is its text, icon its image.
     */
    @Parcelize
    class MagicBoxAward(
        var prop: String = "",
        var icon: String = ""
    ) : Parcelable
}
