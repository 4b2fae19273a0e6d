package com.galmeto.module.chat.bean

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * One row of the message list, taken from an IM conversation: who it is with, the last message
 * (or the draft), its time in seconds, the unread count, and how it is pinned (topType 0 none,
 * 1 pinned by the user or a group, 2 the anchor). Two items are the same conversation when type
 * and peer match.
 */
class ConversationItem {
    var timConversation: TIMConversation? = null
    var timConversationExt: TIMConversationExt? = null
    var peer: String = ""
    var convType: TIMConversationType = TIMConversationType.C2C
    var topType: Int = 0
    var time: Long = 0
    var unreadMessageNum: Long = 0
    var userName: String? = null
    var faceUrl: String? = null
    var message: String = ""
    var hasDraft: Boolean = false
    var draftStr: String = ""

    /** Marks every message of the conversation read, here and in the IM SDK. */
    fun setReadMessage() {
        unreadMessageNum = 0
        timConversationExt?.setReadMessage(null, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {}

            override fun onSuccess() {}
        })
    }

    override fun equals(other: Any?): Boolean =
        other is ConversationItem && other.convType == convType && other.peer == peer

    override fun hashCode(): Int = 31 * convType.hashCode() + peer.hashCode()
}
