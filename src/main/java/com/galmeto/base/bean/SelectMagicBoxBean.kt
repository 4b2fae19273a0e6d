package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What the magic box chooser opens with: the room's host, the box prop id and the counts held. */
@Parcelize
class SelectMagicBoxBean(
    var liverId: String = "",
    var prid: String = "",
    var magicBoxNum: Int = 0,
    var magicKeuNum: Int = 0
) : Parcelable
