package com.galmeto.base.bean

/**
 * The boot image: its picture and the page it opens.
 */
data class BootImg(
    var img: String? = null,
    var href: String? = null
)
