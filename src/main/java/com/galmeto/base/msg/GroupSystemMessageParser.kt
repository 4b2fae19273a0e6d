package com.galmeto.base.msg

import com.galmeto.im.MessageParser
import com.galmeto.im.msg.DefaultGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMMessage

/**
 * System messages of IM groups (joins, kicks, dismissal, custom notices): a message holding a group
 * system element becomes a DefaultGroupSystemMessage, which carries its subtype and payload.
 */
class GroupSystemMessageParser : MessageParser {

    override fun parse(message: TIMMessage): IMMessage<*>? {
        for (i in 0 until message.elementCount) {
            if (message.getElement(i) is TIMGroupSystemElem) {
                return DefaultGroupSystemMessage(message)
            }
        }
        return null
    }
}
