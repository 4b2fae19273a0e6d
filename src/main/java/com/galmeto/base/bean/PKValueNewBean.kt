package com.galmeto.base.bean

/**
 * One side of a PK: the anchor (auid), its total contribution, win streak, whether a protection
 * shield is up (is_protect == 1) and its top contributors (uidOfData).
 */
class PKValueNewBean {
    var auid: String = ""
    var avatar: String = ""
    var is_rank: Int = 0
    var winTimes: Int = 0
    var is_protect: Int = 0
    var contribution: Long = 0
    var uidOfData: List<PKAvatarBean> = emptyList()
}
