package com.galmeto.base.bean

/**
 * The members of the user's guild; admin holds its admins.
 */
class GuildMemberListModel {
    var admin: List<MemeberBean> = emptyList()

    class MemeberBean
}
