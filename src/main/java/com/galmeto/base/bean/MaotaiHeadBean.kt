/*
 * Immutable header summary: awards, counts, period, last LuckyUser and total joins.
 */
package com.galmeto.base.bean

data class MaotaiHeadBean(
    val myAward: Int,
    val num: Int,
    val open_num: String,
    val periodical: Int,
    val lastLuckyUser: LuckyUser,
    val totalJoin: Int
)
