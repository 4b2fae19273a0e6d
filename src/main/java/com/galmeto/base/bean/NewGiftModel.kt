package com.galmeto.base.bean

/**
 * The room's gift lists (allgrab), cached by GiftModelProvide.
 */
class NewGiftModel {
    var grabs: Grabs = Grabs()

    /** The gift tabs: luxury gifts, member gifts and PK gifts. */
    class Grabs {
        var luxuriouslist: List<GrabValueBean> = ArrayList()
        var memberlist: List<GrabValueBean> = ArrayList()
        var pklist: List<GrabValueBean> = ArrayList()
    }
}
