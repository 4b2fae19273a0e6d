package com.galmeto.im

import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

/**
 * Builds a message on a conversation, one element per [add] with an [ElemOption], and sends it with
 * [send] taking the callback.
 */
class MessageBuilder(private val conversation: TIMConversation) {

    private val options = ArrayList<ElemOption>()

    fun add(option: ElemOption): MessageBuilder {
        options.add(option)
        return this
    }

    fun build(): TIMMessage {
        val message = TIMMessage()
        options.forEach { message.addElement(it.build()) }
        return message
    }

    /** Sends the message; a null callback ignores the result. */
    fun send(callback: TIMValueCallBack<TIMMessage>?): TIMMessage {
        val message = build()
        conversation.sendMessage(message, callback ?: object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String?) {
            }

            override fun onSuccess(data: TIMMessage?) {
            }
        })
        return message
    }
}
