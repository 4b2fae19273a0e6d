package com.galmeto.base.bean

/**
 * Answer to sending a mysterious or a free gift: the same fields as a paid send's answer, with
 * number_remain counting the free gifts left.
 */
class MysteriousAndFreeGiftModel : GiftAnimationModel.DataBean()
