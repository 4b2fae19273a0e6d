package com.galmeto.base.bean

/**
 * One page of a fan group's members, with the group's name, chat group id, online count
 * (groupNum) and member count (memNum).
 */
class FanMemberBean {
    var groupName: String? = null
    var groupId: String? = null
    var groupNum: Int = 0
    var memNum: Int = 0
    var memList: List<Mem> = ArrayList()
}
