package com.galmeto.base.bean

/**
 * A guild's members: topList (president and admins) shown above bottomList (the others).
 */
class AllGuildMemberBean {
    var topList: List<GuildMember> = emptyList()
    var bottomList: List<GuildMember> = emptyList()
}
