/*
 * Custom IM message telling the user they may speak again. It reads the uid from the payload and
 * shows one fixed text as both the tip and the conversation preview.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

class FanNotBannedWorld : BaseCustomMessage {
    var userBannerId: String = ""


    override fun getShowTips(): CharSequence? {
        return getConvShowContent()
    }

    override fun getConvShowContent(): String {
        return "你可以开始发言"
    }

    override fun parseData(valueData: JSONObject?) {
        // The payload must be non-null; a missing uid leaves an empty string.
        userBannerId = valueData!!.optString("uid")

    }

    override fun packValueJson(valueobj: JSONObject): JSONObject {
        // The given object is returned unchanged, with no fields of its own added.
        return valueobj


    }

    constructor(message: TIMMessage) : super(message)
    constructor(action: Int) : super(60003)
}
