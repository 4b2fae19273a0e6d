package com.galmeto.base.bean

/**
 * A gift sent outside a live room: the gift that was bought and the server's answer to the
 * purchase (balance left, heat added).
 */
class OutGiftWrap(val bean: GiftModel.GrabsBean, val result: GiftAnimationModel.DataBean)
