package com.galmeto.im

import com.galmeto.im.msg.BaseCustomMessage
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import org.json.JSONException
import org.json.JSONObject

/**
 * The live room's IM group: entering joins the room's group and reports its messages to the
 * room's [ChatRoomListener] until the room is left. One room at a time. The user's own messages
 * are not reported back (the room shows them when sending).
 */
class TCChatRoomMgr private constructor() : TIMMessageListener {

    private var listener: ChatRoomListener? = null
    private var roomId: String? = null
    private var roomConversation: TIMConversation? = null

    /** The current room's group conversation, null outside a room. */
    fun getConversation(): TIMConversation? = roomConversation

    fun getRoomId(): String? = roomId

    /**
     * Leaves any other room, then takes [roomId]'s group for [listener]; the room joins the group
     * itself ([joinGroup], once it plays), so that the join result comes once.
     */
    fun enterRoom(listener: ChatRoomListener?, roomId: String?) {
        if (this.roomId != null && this.roomId != roomId) {
            leaveRoom()
        }
        this.listener = listener
        this.roomId = roomId
        roomConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId)
        TIMManager.getInstance().addMessageListener(this)
    }

    /** Joins [groupId] for the current listener (also a retry after a failed join). */
    fun joinGroup(groupId: String?) {
        val id = groupId ?: ""
        TIMGroupManager.getInstance().applyJoinGroup(id, "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                listener?.onJoinGroupFailed(code, desc ?: "", id)
            }

            override fun onSuccess() {
                if (id != roomId) return
                val conversation = roomConversation ?: return
                listener?.onJoinGroupSuccess(conversation, id)
            }
        })
    }

    /** Quits the current room's group and stops reporting its messages. */
    fun leaveRoom() {
        val id = roomId
        TIMManager.getInstance().removeMessageListener(this)
        listener = null
        roomId = null
        roomConversation = null
        if (!id.isNullOrEmpty()) {
            TIMGroupManager.getInstance().quitGroup(id, null)
        }
    }

    override fun onNewMessages(msgs: List<TIMMessage>?): Boolean {
        val room = roomId ?: return false
        msgs?.forEach { msg -> handle(room, msg) }
        return false
    }

    private fun handle(room: String, msg: TIMMessage) {
        val conversation = msg.conversation ?: return
        val current = listener ?: return
        for (i in 0 until msg.elementCount) {
            val elem = msg.getElement(i) as? TIMGroupSystemElem ?: continue
            val groupId = if (elem.groupId.isNullOrEmpty()) conversation.peer else elem.groupId
            if (groupId != room) continue
            when (elem.subtype) {
                TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
                TIMGroupSystemElemType.TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE -> current.onGroupDismissed(groupId, groupId)
                else -> current.onGroupNotice(elem.subtype.name, groupId)
            }
            return
        }
        if (conversation.type != TIMConversationType.Group || conversation.peer != room || msg.isSelf) return
        val custom = msg.getElement(0) as? TIMCustomElem
        if (custom != null) {
            val payload = String(custom.data, Charsets.UTF_8)
            val action = try {
                JSONObject(payload).optInt(BaseCustomMessage.KEY_USER_ACTION)
            } catch (e: JSONException) {
                0
            }
            current.onReceiveCustomMessage(action, payload, msg.senderProfile, room)
        } else {
            current.onNewMessage(0, msg)
        }
    }

    companion object {
        private val INSTANCE by lazy { TCChatRoomMgr() }

        @JvmStatic
        fun getInstance(): TCChatRoomMgr = INSTANCE
    }
}
