package com.galmeto.base.bean

/**
 * Whether the user is banned from talking, and the seconds left of the ban.
 */
class BannedTalkBean {
    var is_forbidden: Boolean = false
    var left_time: Int = 0
}
