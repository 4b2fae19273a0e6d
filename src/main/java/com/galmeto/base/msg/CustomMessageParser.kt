/*
 * Turns an IM message into one of the app's custom message objects. The first custom element's
 * bytes are read as UTF-8 JSON, and its action code picks a subclass in create. The object built
 * is then passed through parseContent, and what that returns is the result. A message with no
 * custom element at all gives null.
 */
package com.galmeto.base.msg

import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.msg.custom.FanBannedWorld
import com.galmeto.base.msg.custom.FanNotBannedWorld
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.galmeto.base.msg.custom.MomentMessage
import com.galmeto.im.MessageParser
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.DefaultCustomMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's custom messages (gifts, notices, room events): a custom element's "userAction" picks
 * the message class; an action without a class of its own gives a DefaultCustomMessage.
 */
class CustomMessageParser : MessageParser {

    override fun parse(message: TIMMessage): IMMessage<*>? {
        var elem: TIMCustomElem? = null
        // Only the first custom element counts; the loop stops there, and any later custom
        // elements are ignored.
        for (i in 0 until message.elementCount) {
            elem = message.getElement(i) as? TIMCustomElem
            if (elem != null) break
        }
        if (elem == null) return null
        // Data that is not valid JSON gives 0, and so does JSON without the key, since optInt
        // returns 0 for a missing key. No case in create matches 0, so such messages become a
        // DefaultCustomMessage.
        val action = try {
            JSONObject(String(elem.data, Charsets.UTF_8)).optInt(BaseCustomMessage.KEY_USER_ACTION)
        } catch (e: JSONException) {
            0
        }
        val parsed = create(action, message) ?: DefaultCustomMessage(message)
        return parsed.parseContent()
    }

    private fun create(action: Int, message: TIMMessage): BaseCustomMessage? = when (action) {
        BannedMessage.ACTION -> BannedMessage(message)
        ACTION_FAN_BANNED -> FanBannedWorld(message)
        ACTION_FAN_NOT_BANNED -> FanNotBannedWorld(message)
        GuildLeaveMessage.ACTION -> GuildLeaveMessage(message)
        MomentMessage.ACTION -> MomentMessage(message)
        else -> null
    }

    companion object {
        /**
         * The two fan actions have no ACTION constant in their own classes, so their codes are
         * kept here beside the others.
         */
        private const val ACTION_FAN_BANNED = 60002
        private const val ACTION_FAN_NOT_BANNED = 60003
    }
}
