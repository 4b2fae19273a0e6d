package com.galmeto.base.bean

/**
 * A user's level: lev, the experience gained (exp) and the experience still needed for the next
 * level (nextexp), so the next level is reached at exp + nextexp.
 */
class UserLevelModel {
    var lev: Int = 0
    var exp: Int = 0
    var nextexp: Int = 0
}
