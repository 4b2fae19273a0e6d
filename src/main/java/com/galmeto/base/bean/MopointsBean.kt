package com.galmeto.base.bean

/**
 * The user's vouchers for a game (turnplate or fortified furnace): how many are left.
 */
class MopointsBean {
    var num: Int = 0
}
