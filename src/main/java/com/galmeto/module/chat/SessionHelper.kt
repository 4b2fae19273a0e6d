package com.galmeto.module.chat

import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt

/**
 * Reads chat history a page at a time.
 */
object SessionHelper {

    /** Messages per history page. */
    const val PAGE_SIZE = 20

    /**
     * The page of messages older than [lastMessage] (the newest page when null), oldest first, so
     * the page can be put above what is already shown. Messages no parser understands are left out.
     */
    @JvmStatic
    fun getMessages(
        conversation: TIMConversation,
        lastMessage: TIMMessage?,
        callback: TIMValueCallBack<List<IMMessage<*>>>
    ) {
        TIMConversationExt(conversation).getMessage(PAGE_SIZE, lastMessage,
            object : TIMValueCallBack<List<TIMMessage>> {
                override fun onSuccess(messages: List<TIMMessage>?) {
                    // IM answers newest first.
                    val page = ArrayList<IMMessage<*>>()
                    messages?.asReversed()?.forEach { message ->
                        MessageReceiver.parseMessage(message)?.let { page.add(it) }
                    }
                    callback.onSuccess(page)
                }

                override fun onError(code: Int, desc: String?) {
                    callback.onError(code, desc)
                }
            })
    }
}
