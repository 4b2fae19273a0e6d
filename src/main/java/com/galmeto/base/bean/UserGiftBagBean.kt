package com.galmeto.base.bean

/**
 * The first-charge gift bag offered to the user; cid picks the bag (1, 2 or 3).
 */
class UserGiftBagBean {
    var cid: Int = 0
}
