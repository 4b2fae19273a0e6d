package com.galmeto.base.bean

/**
 * One guild member. type 2 or 4 is the president, 3 an admin; sex 1 is male; activity is the
 * activity of the last 7 days.
 */
class GuildMember {
    var nickname: String? = null
    var avatar: String? = null
    var type: Int = 0
    var sex: Int = 0
    var level: Int = 0
    var activity: String = "0"
}
