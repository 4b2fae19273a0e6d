package com.galmeto.base.bean

/**
 * The viewer's state in a room: the safety charms in use.
 */
class RoomUserInfoBean {
    var safetyList: MutableList<SafetyListBean>? = null

    /**
     * One safety charm in use: which one was chosen, whether it has failed yet (notWin 0) and when
     * it expires.
     */
    class SafetyListBean {
        var choose: String? = null
        var notWin: Int = 0
        var expireTime: String? = null
    }
}
