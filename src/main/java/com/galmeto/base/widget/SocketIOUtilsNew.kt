package com.galmeto.base.widget

import com.quararen.logger.LogUtil

/**
 * Stand-in for the app's gift socket (the socket server is not part of this build): it keeps the
 * signed-in user and the joined room so callers see a consistent state, but sends nothing.
 */
class SocketIOUtilsNew private constructor() {

    /** True once onCreateSocket has signed a user in, until closeSocket. */
    var authed: Boolean = false
        private set

    private var uid: String? = null
    private var roomId: String? = null

    fun onCreateSocket(uid: String, token: String?) {
        this.uid = uid
        authed = !token.isNullOrEmpty()
        LogUtil.d("socket sign-in for $uid, authed=$authed")
    }

    fun joinRoom(roomId: String?) {
        this.roomId = roomId
    }

    fun leaveRoom(roomId: String?) {
        if (this.roomId == roomId) this.roomId = null
    }

    fun closeSocket() {
        authed = false
        uid = null
        roomId = null
    }

    companion object {
        private val instance = SocketIOUtilsNew()

        @JvmStatic
        fun getInstance(): SocketIOUtilsNew = instance
    }
}
