package com.galmeto.base.msg

import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendResult

/**
 * Sends a one-to-one message once the friend check is done: to a friend at once, otherwise after
 * asking to add the peer as friend (the message goes even if that request fails). A sent message
 * marks the conversation read.
 */
internal class C2CFriendListener(
    private val sender: MessageSender,
    private val conversation: TIMConversation,
    private val message: TIMMessage
) : AddFriendListener {

    override fun onResult(isFriend: Boolean) {
        if (isFriend) {
            send()
            return
        }
        sender.addFriend(conversation.peer, object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String?) {
                LogUtil.d("添加好友失败$code$desc")
                send()
            }

            override fun onSuccess(data: TIMFriendResult?) {
                send()
            }
        })
    }

    private fun send() {
        conversation.sendMessage(message, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                LogUtil.d("发送私信失败$code$desc")
            }

            override fun onSuccess(data: TIMMessage?) {
                sender.setAllReadMessage(conversation)
            }
        })
    }
}
