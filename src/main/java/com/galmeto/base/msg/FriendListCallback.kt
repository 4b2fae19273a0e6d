package com.galmeto.base.msg

import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriend

/**
 * Looks for peerId in the fetched friend list of sender's user and tells listener. A failed fetch
 * counts as "not a friend".
 */
internal class FriendListCallback(
    private val sender: MessageSender,
    private val listener: AddFriendListener,
    private val peerId: String
) : TIMValueCallBack<List<TIMFriend>> {

    override fun onError(code: Int, desc: String?) {
        LogUtil.d("获取好友列表失败$code$desc")
        listener.onResult(false)
    }

    override fun onSuccess(data: List<TIMFriend>?) {
        listener.onResult(data?.any { it.identifier == peerId } == true)
    }
}
