package com.galmeto.base.msg

/**
 * Told whether the current user already has a peer as IM friend (follows them).
 */
interface AddFriendListener {
    fun onResult(isFriend: Boolean)
}
