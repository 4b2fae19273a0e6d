/*
 * Mutable holder for an HTML message string with its msgType, channel and ver.
 */
package com.galmeto.base.bean

data class HtmlBannerBean(
    var channel: Int,
    var htmlMsg: String,
    var msgType: String,
    var ver: Int
)
