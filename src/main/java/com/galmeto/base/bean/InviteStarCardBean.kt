package com.galmeto.base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An invitation to a star card sent by another user (uid_nickname). log_id identifies the
 * invitation when it is accepted or refused; expire_time is in epoch seconds.
 */
@Parcelize
class InviteStarCardBean(
    var log_id: String = "",
    var uid_nickname: String? = null,
    var get_award_desc: String? = null,
    var expire_time: Long = 0
) : Parcelable
