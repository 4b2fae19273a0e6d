package com.galmeto.im

import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile

/**
 * Events of the live room's IM group, from [TCChatRoomMgr].
 */
interface ChatRoomListener {
    fun onJoinGroupSuccess(conversation: TIMConversation, groupId: String)

    fun onJoinGroupFailed(code: Int, desc: String, groupId: String)

    /**
     * A custom message: [code] is its "userAction", [desc] the whole JSON payload, [sender] the
     * sender's profile.
     */
    fun onReceiveCustomMessage(code: Int, desc: String, sender: TIMUserProfile, roomId: String)

    /** The room's group was dismissed; [accountId] is the group's id. */
    fun onGroupDismissed(accountId: String, groupId: String)

    /** A room message that is not a custom one (text and the like); [code] is 0. */
    fun onNewMessage(code: Int, msg: TIMMessage)

    /** Any other group system notice; [type] is its subtype's name. */
    fun onGroupNotice(type: String, groupId: String)
}
