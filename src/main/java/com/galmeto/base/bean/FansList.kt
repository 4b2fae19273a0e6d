/*
 * Holds one fan entry's profile and intimacy fields; only diff_intimacy is a var, so it can change
 * after construction.
 */
package com.galmeto.base.bean

data class FansList(
    val avatar: String,
    val expire_time: String,
    val fans_level: String,
    val intimacy: String,
    val isExpire: Int,
    val isFans: Int,
    val next_intimacy: Int,
    val nickname: String,
    val progress: Int,
    val uid: String,
    var diff_intimacy: String
)
