/*
 * A custom message saying a member was banned from speaking. It is built either from a received IM
 * message or locally from uid and nickname with action 60001; parseData and packValueJson read and
 * write the same two JSON keys.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

/** A group notice that a member ("uid", "nickname") was banned from speaking. */
class BannedMessage : BaseCustomMessage {

    var uid: String = ""

    var nickname: String = ""

    constructor(message: TIMMessage) : super(message)

    constructor(uid: String, nickname: String) : super(ACTION) {
        this.uid = uid
        this.nickname = nickname
    }

    /**
     * optString gives an empty string for a missing key, so a message without a nickname falls
     * back to the generic text.
     */
    override fun getConvShowContent(): String =
        if (nickname.isEmpty()) "有成员被禁言" else "$nickname 被禁言"

    override fun parseData(valueData: JSONObject) {
        uid = valueData.optString("uid")
        nickname = valueData.optString("nickname")
    }

    override fun packValueJson(valueobj: JSONObject): JSONObject =
        valueobj.put("uid", uid).put("nickname", nickname)

    companion object {
        const val ACTION = 60001
    }
}
