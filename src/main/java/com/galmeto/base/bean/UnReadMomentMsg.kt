package com.galmeto.base.bean

/**
 * The unread state of the moment messages (comments and likes on the user's moments), as the
 * message list header shows it.
 */
class UnReadMomentMsg {
    /** How many are unread. */
    var num: Int = 0
}
