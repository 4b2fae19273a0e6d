package com.galmeto.im.call

/**
 * Result of leaving an IM group.
 */
interface QuitGroupListener {
    fun onQuitGroupError(groupId: String, code: Int, msg: String)

    fun onQuitGroupSuccess(groupId: String)
}
