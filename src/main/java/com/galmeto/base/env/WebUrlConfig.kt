/*
 * Builds the addresses of in-app web pages by appending fixed paths to base URLs read from
 * EnvironmentConfig. Most entries use HOST_WEB_URL; a few use HOST_NEW_WEB_URL, HOST_URL, G_URL or
 * STATIC instead. Most are lazy, so each is computed on its first read and then kept. XUANXIU and
 * LIVE_COVER_RULE are computed when the object is first initialized. newUserShare is read again
 * from UserInfoManager on every access. A base URL must therefore hold its final value before the
 * object is touched, or at least before a lazy entry is first read.
 */
package com.galmeto.base.env

import com.galmeto.base.helper.UserInfoManager

/**
 * A singleton; Kotlin's default lazy is synchronized, so concurrent first reads of one entry
 * compute it once.
 */
object WebUrlConfig {
    /**
     * If HOST_WEB_URL is "X" at first read, this yields "X/mall/index". A later change to
     * HOST_WEB_URL does not alter the cached value.
     */
    val WEB_MALL: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/mall/index" }
    val PAY_PAL: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/wxpay" }
    val PAY_SMALL: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/small/cmpaytoast" }
    val PAY_SMALL_NEW: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/smallfirstpay" }
    val YIYUAN_PAY: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/small/letterRecharge" }
    val ROOM_PAY: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/roompay" }

    val buyFanGroupVip: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/pay" }
    val rcRules: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/rcRules" }
    /**
     * Uses G_URL, unlike the HOST_WEB_URL entries around it.
     */
    val FLOWER_DRAW: String by lazy { EnvironmentConfig.G_URL + "/qyTurnTable/index.html" }
    /**
     * A mutable var set eagerly at object initialization, so it reads G_URL earlier than the lazy
     * entries and can be reassigned by any caller.
     */
    var XUANXIU: String = EnvironmentConfig.G_URL + "/com-kding-qi-yu-talent-show-v3.0/index.html"
    val SIGN_IN: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/znq/signIn" }
    val AUTUMN_CARD: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/autumnCard2021" }
    val STAR_CARD: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/znq/anniversaryCard2021" }
    val BOOM_LIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/boomList" }
    val logout: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/logout" }
    val DEVOTE_LIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/devoteList" }
    val FANS_LIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/fansList" }
    val BEAUTI_FULLIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/beautifulList" }
    val SAFENESS_LIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/safenessList" }
    /**
     * Not lazy and with an inferred String type, so STATIC is read once, at object initialization.
     */
    val LIVE_COVER_RULE = EnvironmentConfig.STATIC + "/201904/1548317084c90855.jpg"

    val VIP_MEMBER: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/small/memberpage" }
    val NOBLE_MEMBER: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/small/vippage" }
    val LUCKY_TOAST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/newuser/luckyToast" }

    val CASH_OUT: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/changeCoin" }
    val TreasureOfProps: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/propsLibrary" }
    val PONITPAY: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/pointPay" }
    /**
     * Built on HOST_URL rather than HOST_WEB_URL, so it follows a different base.
     */
    val CHARGE_MEMBER: String by lazy { EnvironmentConfig.HOST_URL + "/qymember" }
    val PK_RULE: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/small/pkcode" }
    /**
     * Ends with a slash, so anything appended becomes a path segment after "/share".
     */
    val shareURL: String by lazy { EnvironmentConfig.HOST_URL + "/share/" }
    val shareMaoTai: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/wxshare" }
    val RANK_GUILD: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/ghList" }
    /**
     * The current user's invite link, read from the user info each time.
     */
    val newUserShare: String? get() = UserInfoManager.getUserInfo()?.inviteUrl

    val inviteButlersIndex: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/inviteButlersIndex" }

    // 公会
    val GET_COIN: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/mjt/gz" }
    val GuildSilentTalk: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/gh/forbiddenTalk" }
    val GuildLevel: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/presentStep" }

    val jybuy: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/jybuy" }
    val jyintroduce: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/introduce" }
    val txzz: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/txzz" }
    val fanGroupRule: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/fanGroupRule" }

    val FLOWER_RULE: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/flowerExp" }
    val FLOWER_INVITE: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/inviteDetails" }
    val FLOWER_GIFT: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/flowerGift" }
    val FLOWER_LIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/flowerList" }

    val lanprotocolscCh: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/lanprotocolsc" }
    /**
     * Already carries a query string, so any further parameter must be joined with "&", not "?";
     * the entry above has no lang parameter at all.
     */
    val lanprotocolscHk: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/lanprotocolsc?lang=tc" }
    val privacyscCh: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/privacysc?lang=sc" }
    val privacyscHk: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/privacysc?lang=tc" }
    val Introduced: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/updateList" }
    val MailDesc: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/emailDesc" }

    val GoldCharge: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/func/rechargeUnlock" }
    val RANKINGLIST: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/rankingList" }
    /**
     * Uses HOST_NEW_WEB_URL and keeps a trailing slash, while MAOTAI_EXPLAIN on the same host has
     * none.
     */
    val MAOTAI_AWARD: String by lazy { EnvironmentConfig.HOST_NEW_WEB_URL + "/moutaiActive/" }
    val MAOTAI_EXPLAIN: String by lazy { EnvironmentConfig.HOST_NEW_WEB_URL + "/moutaiActiveExplain" }
    val MAOTAI_PRODUCE: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/moutaiIntroduce" }

    // 其他
    val MAGIC_BOX: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/magicBox" }
    /**
     * Shares the "/gh" path prefix with GuildSilentTalk.
     */
    val userdiamond: String by lazy { EnvironmentConfig.HOST_WEB_URL + "/gh/userdiamond" }
    /**
     * Also on HOST_NEW_WEB_URL, so it changes with that base rather than with HOST_WEB_URL.
     */
    val YUANBAOSTORE: String by lazy { EnvironmentConfig.HOST_NEW_WEB_URL + "/yuanbaoStore" }

}
