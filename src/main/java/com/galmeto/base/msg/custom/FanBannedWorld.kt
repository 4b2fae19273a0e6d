/*
 * Custom IM message telling the local user they have been muted. It reads the affected uid from
 * the payload and shows one fixed notice as both the tip and the conversation preview.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

class FanBannedWorld : BaseCustomMessage {

    var userBannerId: String = ""

    override fun getShowTips(): CharSequence? {

        return getConvShowContent()
    }

    override fun getConvShowContent(): String {

        return "你已被禁言"
    }

    override fun parseData(valueData: JSONObject?) {
        // The payload must be non-null; a missing uid yields an empty string.
        userBannerId = valueData!!.optString("uid")

    }

    override fun packValueJson(valueobj: JSONObject?): JSONObject {
        return valueobj!!
    }

    constructor(message: TIMMessage) : super(message)
    constructor(action:Int) : super(60002)

}
