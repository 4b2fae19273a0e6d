package com.galmeto.base.bean

/**
 * The user's coin safe: whether it is set up, the coins in it and the coins that can still be put
 * in, and the phone its password is bound to.
 */
class WealthBoxBean {
    var isHasBox: Boolean = false
    var coin_box: String = "0"
    var coin_remain: String = "0"
    var cellphone: String? = null
}
