/*
 * Pairs a purchase flag held as Int with a Boolean flag.
 */
package com.galmeto.base.bean

data class MaoTaiGuideBean(
    val isBuy : Int,
    val isMaotaiTune : Boolean
)
