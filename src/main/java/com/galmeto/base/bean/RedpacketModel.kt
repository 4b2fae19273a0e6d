package com.galmeto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * A red packet in a live room. type: 0 normal, 1 fan-group, 2 needs following the anchor.
 * min_open_time is when it may be opened and endTS when it disappears, both in epoch seconds;
 * flag identifies it when opening; is_get marks it as already claimed by this user.
 */
class RedpacketModel : java.io.Serializable {
    var type: Int = 0
    var flag: String = ""
    var min_open_time: Long = 0
    var endTS: Long = 0

    @SerializedName("is_get")
    var isIs_get: Boolean = false
}
