package com.galmeto.module.chat.conv

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bridge.IConversationProvider

/** The message module's conversation list as other modules reach it ("/message/conversation_fragment"). */
@Route(path = "/message/conversation_fragment")
class ConversationProvider : IConversationProvider {
    private var listener: IConversationProvider.MessageListener? = null

    override fun init(context: Context?) {
    }

    override fun setMessageListener(listener: IConversationProvider.MessageListener?) {
        this.listener = listener
    }
}
