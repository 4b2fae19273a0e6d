package com.galmeto.base.env

/**
 * Switches and flags the server hands out at start, kept for this run of the app.
 */
object ConstantCacha {
    @JvmField
    var IS_REVIEW_ANCHOR = false

    @JvmField
    var isXBOtherCharge = false

    @JvmField
    var isAdShowTotal = false

    @JvmField
    var isShowLive = false

    @JvmField
    var isOpenMoment = false

    @JvmField
    var isReCharge = false

    @JvmField
    var isXBCharge = false

    @JvmField
    var isFirstRechargeGuide = false

    @JvmField
    var hasUseMaoTaiGift = 0

    @JvmField
    var hasUseRoomBagMaoTaiGift = 0

    @JvmField
    var isBuy = 0

    /** Share texts of a live-room invitation; a share picks one pair by index. */
    @JvmField
    val liveTitle = listOf("我正在直播间，快来一起玩", "好友邀请你进入直播间")

    @JvmField
    val liveContent = listOf("精彩直播正在进行，点击进入", "来直播间和我一起聊天吧")

    /** Share texts of a guild invitation. */
    @JvmField
    val inviteTitle = listOf("邀请你加入我的公会", "一起加入公会吧")

    @JvmField
    val inviteContent = listOf("加入公会，和大家一起玩", "公会里有好多朋友在等你")
}
