package com.galmeto.base.bean

/**
 * The unread state of the moment messages, as the message list header shows it.
 */
class UnReadMomentMsg
