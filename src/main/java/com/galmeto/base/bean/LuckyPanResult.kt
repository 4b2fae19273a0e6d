package com.galmeto.base.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The outcome of a turntable draw: list has one entry per spin in order, total the summed prizes,
 * info the prize shown in the gift animation.
 */
@Parcelize
class LuckyPanResult(
    var list: List<LuckyPanResult.ListBean> = ArrayList(),
    var total: List<LuckyPanResult.TotalBean> = ArrayList(),
    var info: LuckyPanResult.InfoBean = LuckyPanResult.InfoBean()
) : Parcelable {

    /** order is the sector the spin stops on. */
    @Parcelize
    class ListBean(
        var order: Int = 0,
        var msg: String = ""
    ) : Parcelable

    @Parcelize
    class TotalBean(
        var order: Int = 0,
        var msg: String = "",
        var img: String? = null
    ) : Parcelable

    @Parcelize
    class InfoBean(
        var image: String? = null,
        var dailyShell: String? = null,
        var chargeAssign: String? = null,
        var day: String? = null,
        @field:SerializedName("is_additional")
        var isIs_additional: Boolean = false,
        /** Coins left after the draw. */
        var remain: String = "0",
        /** Energy collected on the silver/gold wheels, out of maxTechfitNum. */
        var techfitNum: Int = 0,
        var maxTechfitNum: Int = 0
    ) : Parcelable
}
