package com.galmeto.base.bean

/**
 * The answer to a like: the coins it earned (0 for none) and the heat it added, as a decimal
 * string.
 */
class MomontLike {
    var addcoin: Int = 0
    var addHeat: String = "0"
}
