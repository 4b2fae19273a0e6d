package com.galmeto.im.call

/**
 * Result of joining an IM group.
 */
interface JoinGroupListener {
    fun onJoinGroupSuccess(groupId: String)

    fun onJoinGroupError(code: Int, groupId: String, msg: String)
}
