package com.galmeto.base.bean

/**
 * A mail's detail: sender (s_user_data), receiver (r_user_data) and the props it carries.
 * status: 0 unclaimed, 1 expired, 2 claimed.
 */
class MailDetailBean {
    var status: Int = 0
    var s_user_data: UserDataBean = UserDataBean()
    var r_user_data: UserDataBean = UserDataBean()
    var expire_time: String? = null
    var init_time: String = ""
    var msg: String? = null
    var items: List<MailPropMsgBean> = emptyList()

    /**
     * A sender id of 0 is the official account.
     */
    class UserDataBean {
        var id: Int = 0
        var nickname: String? = null
        var avatar: String? = null
    }
}
