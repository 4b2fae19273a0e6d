package com.galmeto.base.bean

import java.io.Serializable

/** The winner of a lucky race and the coins won. */
class RaceResultBean : Serializable {
    var uid: String = ""
    var nickname: String = ""
    var avatar: String? = null
    var coin: String = "0"
}
