/*
 * Immutable record of a user's id, nickname, avatar and grab count.
 */
package com.galmeto.base.bean

data class LuckyUser(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val grab_num: Int
)
