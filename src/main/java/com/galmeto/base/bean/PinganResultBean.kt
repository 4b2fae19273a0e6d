package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Result of using a blessing (pingan) prop: who used it, which prop (prid "96".."99" pick the
 * artwork) and the other props it gave.
 */
@Parcelize
class PinganResultBean(
    var uid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var prid: String? = null,
    var otherPrArr: List<OtherPropBean> = ArrayList(),
) : Parcelable {

    /** One extra prop: its picture and its name with the amount. */
    @Parcelize
    class OtherPropBean(
        var img: String? = null,
        var prop: String? = null,
    ) : Parcelable
}
