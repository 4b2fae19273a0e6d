package com.galmeto.base.msg.system

import com.galmeto.im.msg.BaseGroupSystemMessage
import com.tencent.imsdk.TIMMessage

/**
 * The group notice that the ban on speaking was lifted: a custom group system notice whose user
 * data is JSON with "userAction" = ACTION (see GroupSystemMessageParser).
 */
class UnBannedMessage(message: TIMMessage) : BaseGroupSystemMessage(message) {

    override fun getConvShowContent(): String = "已解除禁言"

    companion object {
        const val ACTION = 60006
    }
}
