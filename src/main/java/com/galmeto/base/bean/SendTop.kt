package com.galmeto.base.bean

/**
 * One row of the gift-giving ranking: who gave and how much (numval, a number as text).
 */
class SendTop {
    var nickname: String? = null
    var avatar: String? = null
    var numval: String = "0"
}
