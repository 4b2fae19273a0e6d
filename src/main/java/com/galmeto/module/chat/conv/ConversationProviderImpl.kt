package com.galmeto.module.chat.conv

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bridge.IConversationProvider
import com.galmeto.module.chat.UnreadMsgHelper
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt

/** The conversation list's unread count for the room, looked up at "/message/conversation_fragment". */
@Route(path = "/message/conversation_fragment")
class ConversationProviderImpl : IConversationProvider {

    private var messageListener: IConversationProvider.MessageListener? = null

    private val unreadListener = object : UnreadMsgHelper.UnreadMsgListener {
        override fun onUnreadChanged(hasUnread: Boolean) {
            val count = TIMManagerExt.getInstance().conversationList.sumOf { TIMConversationExt(it).unreadMessageNum }
            messageListener?.onUnreadCountChanged(count.toInt())
        }
    }

    override fun init(context: Context?) {
    }

    override fun setMessageListener(listener: IConversationProvider.MessageListener?) {
        messageListener = listener
        UnreadMsgHelper.getInstance().registerUnreadListener(unreadListener, listener != null)
    }
}
