/*
 * Immutable data class holding six String fields and one Int count.
 */
package com.galmeto.base.bean

data class MtLuckyUserBean(
    val desc: String,
    val flag: String,
    val init_time: String,
    val nickname: String,
    val uid: String,
    val avatar: String,
    val grab_num: Int
)
