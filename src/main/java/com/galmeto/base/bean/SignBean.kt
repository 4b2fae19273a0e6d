package com.galmeto.base.bean

/**
 * The luxury sign-in state. popup_type 1 asks to open the sign page, 3 means signing is over;
 * is_hh_show 1 shows a countdown of surplus_time seconds with sign_timeIcon, otherwise sign_icon.
 */
class SignBean {
    var popup_type: Int = 0
    var is_hh_show: Int = 0
    var surplus_time: Int = 0
    var sign_icon: String? = null
    var sign_timeIcon: String? = null
}
