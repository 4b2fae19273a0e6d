package com.galmeto.base.bean

/**
 * One fan-group entry banner: type 1 or 2 picks the banner style, useername is the entering user.
 */
data class FanDanMuBean(
    var type: Int,
    var useername: String
)
