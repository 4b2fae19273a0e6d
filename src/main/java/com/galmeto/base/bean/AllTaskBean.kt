package com.galmeto.base.bean

/**
 * The talk list of an activity room; uinfo is null when the server sends no user block.
 */
class AllTaskBean {
    var uinfo: Uinfo? = null

    class Uinfo
}
