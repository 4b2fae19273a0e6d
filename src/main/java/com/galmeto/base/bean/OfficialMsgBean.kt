package com.galmeto.base.bean

/**
 * The latest official (system) message, shown as one entry of the conversation list: its text
 * and time. unreadCount is filled in locally from a separate unread-count request.
 */
class OfficialMsgBean {
    var content: String? = null
    var time: String? = null
    var unreadCount: Int = 0
}
