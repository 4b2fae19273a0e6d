package com.galmeto.base.msg

import com.galmeto.base.encrypt.Base64Utils
import com.galmeto.base.msg.system.UnBannedMessage
import com.galmeto.im.MessageParser
import com.galmeto.im.msg.BaseCustomMessage
import com.galmeto.im.msg.DefaultGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMMessage
import org.json.JSONException
import org.json.JSONObject

/**
 * System messages of IM groups (joins, kicks, dismissal, custom notices): a message holding a group
 * system element becomes a DefaultGroupSystemMessage, which carries its subtype and payload, or an
 * UnBannedMessage for the custom notice that lifts a ban.
 */
class GroupSystemMessageParser : MessageParser {

    override fun parse(message: TIMMessage): IMMessage<*>? {
        for (i in 0 until message.elementCount) {
            val elem = message.getElement(i) as? TIMGroupSystemElem ?: continue
            return if (customAction(elem) == UnBannedMessage.ACTION) {
                UnBannedMessage(message)
            } else {
                DefaultGroupSystemMessage(message)
            }
        }
        return null
    }

    /** The "userAction" of a custom notice's JSON user data; 0 for other notices. */
    private fun customAction(elem: TIMGroupSystemElem): Int {
        if (elem.subtype != TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) return 0
        val data = elem.userData ?: return 0
        var text = String(data, Charsets.UTF_8)
        // Custom notices may arrive Base64-encoded.
        if (Base64Utils.isCheck(text)) {
            text = String(Base64Utils.decode(text), Charsets.UTF_8)
        }
        return try {
            JSONObject(text).optInt(BaseCustomMessage.KEY_USER_ACTION)
        } catch (e: JSONException) {
            0
        }
    }
}
