package com.galmeto.base.bean

/**
 * A person on a room's mic seats that a gift can go to. type: 1 host, 2 guest, 3 manager (or,
 * in friend mode, the user seat).
 */
class GiftMemberBean {
    var uid: String = ""
    var type: Int = 0
    var avatar: String? = null
    var nickname: String? = null
}
