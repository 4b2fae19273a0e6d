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

    /** Gift panel selection kept between openings from the task center. */
    @JvmField
    var GIFT_TASKCENTER_SELECT = ""

    @JvmField
    var GIFT_TASKCENTER_SELECT_TYPE = ""

    /** How gifts reach the room: 1 and 2 go over the socket. */
    @JvmField
    var GIFT_TYPE = 0

    @JvmField
    var isBuyStarCardByView = false

    /** False: a chat message is shown before the server checks it. */
    @JvmField
    var isCheckMsg = false

    @JvmField
    var isLivingAppPay = false

    @JvmField
    var isMaotaiTune = false

    @JvmField
    var isNotReceiveStarCard = false

    @JvmField
    var isSvoice = false

    /** The gold anchor position being unlocked, -1 for none. */
    @JvmField
    var lockPosition = -1

    /** The new user's watch-to-claim step (0 none, 1 to 3 the steps) and its countdown. */
    @JvmField
    var newPersonClaimPhase = 0

    @JvmField
    var newPersonIsFirstInRoom = 1

    @JvmField
    var watchLiveCountTime = -1

    @JvmField
    var watchLiveTouchXuanXiu = false

    @JvmField
    var smallEntrance = false

    @JvmField
    var smallEntranceOne = false

    @JvmField
    var smallEntranceTwo = false

    @JvmField
    var smallEntranceThree = false

    @JvmField
    var smallWhisper = false

    /** The reasons a chat can be reported for. */
    @JvmField
    val chatRepost = arrayListOf("色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "其他")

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

    /** The current room's treasure-ship win-log image and page, from the room's enter info. */
    @JvmField
    var TS_RECODE_IMAGE: String? = ""

    @JvmField
    var TS_RECODE_URL: String? = ""

    /** The magic box page of the room banner. */
    @JvmField
    var MAGICBOX_URL: String? = ""
}
