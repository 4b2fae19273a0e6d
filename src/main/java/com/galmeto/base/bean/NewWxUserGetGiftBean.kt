/*
 * Immutable value of two Ints, compared by value through generated equals.
 */
package com.galmeto.base.bean

data class NewWxUserGetGiftBean(
    val grabId: Int,
    val num: Int
)
