package com.galmeto.base.bean

/**
 * The members of the user's guild: admin holds its admins, member the others (the president apart).
 */
class GuildMemberListModel {
    var admin: List<MemeberBean> = emptyList()
    var member: List<MemeberBean> = emptyList()

    class MemeberBean {
        var uid: String = ""
        var nickname: String? = null
    }
}
