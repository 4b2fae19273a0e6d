package com.galmeto.base.bean

/**
 * One row of a liver's fans ranking.
 */
class GuardianModel {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
}
