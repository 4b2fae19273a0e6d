package com.galmeto.base.bean

/**
 * An application to join the user's guild. unreadCount is set locally: the number of pending
 * applications when this one stands for them all.
 */
class ApplyMemberModel {
    var unreadCount: Int = 0
}
