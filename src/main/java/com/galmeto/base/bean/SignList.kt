package com.galmeto.base.bean

/**
 * The daily sign-in record; status tells whether today's sign-in is done.
 */
class SignList {
    var status: StatusBean = StatusBean()

    class StatusBean {
        var isTodaySignIn: Boolean = false
    }
}
