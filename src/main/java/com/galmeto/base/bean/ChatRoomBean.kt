package com.galmeto.base.bean

/**
 * Only level and noword are Int; is_online is a string, so compare it as text.
 */
data class ChatRoomBean(
    val avatar: String,//avatar
    val fans_level: String,//fans_level
    val fans_name: String,//fans_name
    val gnid: String,//gnid
    val intimacy: String,//intimacy
    val is_online: String,//is_online
    val level: Int,//level
    val nickname: String,//nickname
    val noword: Int,
    val uid: String,//uid
    val vip_level: String//vip_level
)
