package com.galmeto.base.bean

/**
 * One finished gift send, handed to the room so it can play the gift and update the sender's
 * coins: the server's answer (dataBean), the gift sent (grabsBean, null for a free guidance gift),
 * how many and to whom.
 */
class SendGiftBean(
    var currentRoomId: String,
    var dataBean: GiftAnimationModel.DataBean,
    var grabsBean: GiftModel.GrabsBean?,
    var giftNub: String,
    var giftCount: Int,
    var receiveName: String,
    var receiveId: String,
    var isSendToLiver: Boolean
)
