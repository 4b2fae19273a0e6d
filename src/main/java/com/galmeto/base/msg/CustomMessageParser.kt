package com.galmeto.base.msg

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
        for (i in 0 until message.elementCount) {
            elem = message.getElement(i) as? TIMCustomElem
            if (elem != null) break
        }
        if (elem == null) return null
        val action = try {
            JSONObject(String(elem.data, Charsets.UTF_8)).optInt(BaseCustomMessage.KEY_USER_ACTION)
        } catch (e: JSONException) {
            0
        }
        val parsed = create(action, message) ?: DefaultCustomMessage(message)
        return parsed.parseContent()
    }

    /**
     * The message classes are looked up by name: their sources are brought into the build module by
     * module, and a class not built yet leaves its action to DefaultCustomMessage.
     */
    private fun create(action: Int, message: TIMMessage): BaseCustomMessage? {
        val className = MESSAGE_CLASSES[action] ?: return null
        return try {
            Class.forName(className).getConstructor(TIMMessage::class.java).newInstance(message) as? BaseCustomMessage
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    companion object {
        private val MESSAGE_CLASSES = mapOf(
            60002 to "com.galmeto.base.msg.custom.FanBannedWorld",
            60003 to "com.galmeto.base.msg.custom.FanNotBannedWorld"
        )
    }
}
