/*
 * Wraps a LastMomentBean.MomentBean as a custom message with action 60005, built either from a
 * received message or from a bean. parseData and packValueJson move the bean's id, content and img
 * through JSON keys of those names.
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.LastMomentBean
import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMMessage
import org.json.JSONObject

/**
 * The peer's latest moment, shown at the top of a private chat. It is only built locally, never
 * sent.
 */
class MomentMessage : BaseCustomMessage {

    /**
     * Starts as an empty bean, so the display text can be built before any parse.
     */
    var moment: LastMomentBean.MomentBean = LastMomentBean.MomentBean()

    constructor(message: TIMMessage) : super(message)

    constructor(moment: LastMomentBean.MomentBean) : super(ACTION) {
        this.moment = moment
    }

    override fun getConvShowContent(): String = "[动态] " + (moment.content ?: "")

    override fun parseData(valueData: JSONObject) {
        // A fresh bean replaces the old one. Keys missing from the JSON become empty strings
        // through optString; they are not kept from an earlier value.
        moment = LastMomentBean.MomentBean().apply {
            id = valueData.optString("id")
            content = valueData.optString("content")
            img = valueData.optString("img")
        }
    }

    override fun packValueJson(valueobj: JSONObject): JSONObject =
        valueobj.put("id", moment.id).put("content", moment.content).put("img", moment.img)

    companion object {
        const val ACTION = 60005
    }
}
