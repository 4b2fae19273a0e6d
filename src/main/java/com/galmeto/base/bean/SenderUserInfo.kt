/*
 * Immutable data class of display strings, Boolean flags and numeric levels, all declared
 * non-null.
 */
package com.galmeto.base.bean

/**
 * vipLevel is a String, while level and fansLevel are Ints.
 */
data class SenderUserInfo(
    val avatar: String,
    val fansEffect: Int,
    val fansLevel: Int,
    val fansName: String,
    val fansTalk: Boolean,
    val isAdorable: Boolean,
    val isFans: Boolean,
    val isFocus: Boolean,
    val isManager: Boolean,
    val isMember: Boolean,
    val is_good_number: Boolean,
    val level: Int,
    val memberImg: String,
    val nickName: String,
    val userId: String,
    val vipLevel: String

)
