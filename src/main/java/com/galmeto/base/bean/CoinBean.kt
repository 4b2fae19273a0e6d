package com.galmeto.base.bean

/**
 * The user's remaining coins, as text.
 */
class CoinBean {
    var coin_ramin: String? = null
}
