/*
 * Immutable holder for one goal entry's integer fields, such as target, complete and status, plus
 * its text and image strings.
 */
package com.galmeto.base.bean

data class GroupGoalBean(
    val amounttxt: String,
    val complete: Int,
    val desctxt: String,
    val grabid: Int,
    val id: Int,
    val img: String,
    val intimacy: Int,
    val status: Int,
    val target: Int,
    val words: String
)
