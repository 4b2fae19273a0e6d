/*
 * Lets a room handler override only the callbacks it needs. TCChatRoomMgr calls the two join
 * callbacks from joinGroup and the other four from its message handling.
 */
package com.galmeto.im

import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile

/**
 * A [ChatRoomListener] that ignores every event; override the ones needed.
 */
open class SimpleChatRoomImpl : ChatRoomListener {
    override fun onJoinGroupSuccess(conversation: TIMConversation, groupId: String) {
    }

    override fun onJoinGroupFailed(code: Int, desc: String, groupId: String) {
    }

    override fun onReceiveCustomMessage(code: Int, desc: String, sender: TIMUserProfile, roomId: String) {
    }

    /**
     * TCChatRoomMgr passes the group id as both arguments.
     */
    override fun onGroupDismissed(accountId: String, groupId: String) {
    }

    override fun onNewMessage(code: Int, msg: TIMMessage) {
    }

    override fun onGroupNotice(type: String, groupId: String) {
    }
}
