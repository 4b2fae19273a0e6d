package com.galmeto.base.bean

/**
 * The user's wallet: coin_remain is the coin balance as text.
 */
class MyWalletModel {
    var coin_remain: String? = null
}
