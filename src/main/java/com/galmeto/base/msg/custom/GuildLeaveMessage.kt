/*
 * A custom message naming who left a guild and from which group. It is built from a received
 * message or locally with action 60004. parseData and packValueJson map uid, name and groupId to
 * JSON keys of the same names, so a packed message parses back to the same values.
 */
package com.galmeto.base.msg.custom

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

/** Sent to a guild's group when a member (uid, name) leaves the guild. */
class GuildLeaveMessage : BaseCustomMessage {

    var uid: String = ""

    var name: String = ""

    var groupId: String = ""

    constructor(message: TIMMessage) : super(message)

    constructor(uid: String, name: String, groupId: String) : super(ACTION) {
        this.uid = uid
        this.name = name
        this.groupId = groupId
    }

    /**
     * There is no empty check, so a missing name shows as the text with a leading space.
     */
    override fun getConvShowContent(): String = "$name 退出了公会"

    override fun parseData(valueData: JSONObject) {
        uid = valueData.optString("uid")
        name = valueData.optString("name")
        groupId = valueData.optString("groupId")
    }

    override fun packValueJson(valueobj: JSONObject): JSONObject =
        valueobj.put("uid", uid).put("name", name).put("groupId", groupId)

    companion object {
        const val ACTION = 60004
    }
}
