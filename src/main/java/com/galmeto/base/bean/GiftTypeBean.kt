package com.galmeto.base.bean

/**
 * Which gift-sending pattern the server uses for this user.
 */
class GiftTypeBean {
    var type: Int = 0
}
