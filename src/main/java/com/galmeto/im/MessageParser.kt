package com.galmeto.im

import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMMessage

/**
 * Turns one kind of incoming IM message into the app's message.
 */
interface MessageParser {
    /**
     * @return the app's message for [message], or null when this parser does not handle it
     */
    fun parse(message: TIMMessage): IMMessage<*>?
}
