package com.galmeto.base.bridge

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The message module's conversation list, looked up through the router at
 * "/message/conversation_fragment".
 */
interface IConversationProvider : IProvider {
    /** Told when the unread count of the conversations changes; null stops telling. */
    fun setMessageListener(listener: MessageListener?)

    interface MessageListener {
        fun onUnreadCountChanged(count: Int)
    }
}
