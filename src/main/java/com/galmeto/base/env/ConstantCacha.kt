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
}
