package com.galmeto.module.chat

import com.quararen.ut.MainThreadHelper
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether any private or group chat has unread messages, for the badge on the message tab.
 * It is counted again on every new IM message and when asked through [updateUnreadCount];
 * listeners hear the answer on the main thread, and once right after they register.
 */
class UnreadMsgHelper private constructor() {

    interface UnreadMsgListener {
        fun onUnreadChanged(hasUnread: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<UnreadMsgListener>()
    private var hasUnread = false

    private val messageListener = TIMMessageListener {
        updateUnreadCount()
        false
    }

    init {
        TIMManager.getInstance().addMessageListener(messageListener)
    }

    fun registerUnreadListener(listener: UnreadMsgListener, register: Boolean) {
        if (register) {
            if (!listeners.contains(listener)) listeners.add(listener)
            updateUnreadCount()
        } else {
            listeners.remove(listener)
        }
    }

    fun updateUnreadCount() {
        val conversations = TIMManagerExt.getInstance().conversationList ?: emptyList()
        val unread = conversations.any {
            (it.type == TIMConversationType.C2C || it.type == TIMConversationType.Group) &&
                TIMConversationExt(it).unreadMessageNum > 0
        }
        hasUnread = unread
        MainThreadHelper.runOnMainThread(Runnable {
            listeners.forEach { it.onUnreadChanged(unread) }
        })
    }

    companion object {
        private val INSTANCE by lazy { UnreadMsgHelper() }

        @JvmStatic
        fun getInstance(): UnreadMsgHelper = INSTANCE

        /** The helper, for registering listeners on it. */
        @JvmStatic
        fun registerListeners(): UnreadMsgHelper = INSTANCE
    }
}
