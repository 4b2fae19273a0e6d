package com.galmeto.base.bean

/** One entry of a room's manager or blacklist list (getGroupManage). */
class ManagerModel {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
}
