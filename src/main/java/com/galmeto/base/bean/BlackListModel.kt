package com.galmeto.base.bean

/**
 * One page of the user's black list. inx and seq are the paging cursor to send for the next page.
 */
class BlackListModel {
    var inx: Int = 0
    var seq: Long = 0
    var list: List<ListBean>? = null

    /** A blocked user. */
    class ListBean {
        var uid: String = ""
        var nickname: String? = null
        var avatar: String? = null
    }
}
