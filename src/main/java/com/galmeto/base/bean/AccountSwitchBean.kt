package com.galmeto.base.bean

/**
 * The accounts linked to the current one. canBinding 0 forbids linking another (msg says why);
 * toAuth 1 asks for verification first.
 */
class AccountSwitchBean {
    var list: List<ListBean> = ArrayList()
    var msg: String = ""
    var canBinding: Int = 0
    var toAuth: Int = 0

    /** One linked account; is_current 1 marks the one in use. */
    class ListBean {
        var id: String = ""
        var nickname: String? = null
        var avatar: String? = null
        var is_current: Int = 0
    }
}
