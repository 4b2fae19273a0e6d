package com.galmeto.base.service.recharge

/**
 * Where a recharge was started from; type is the code sent with the recharge statistics and the
 * pay page.
 */
enum class RechargeType(val type: String) {
    /** The gift panel of a live room. */
    Gift("1"),
    /** A game (lucky pan, fortified furnace). */
    Game("2"),
    /** Not enough coins for a gift. */
    GiftCoinLack("3"),
    /** Not enough coins for a paid action outside gifts. */
    LackCoin("4"),
    /** The recharge icon of the main page or the live room. */
    MainPageIcon("5"),
    /** The user's own pages. */
    MePage("6")
}
