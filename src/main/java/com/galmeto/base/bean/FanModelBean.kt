package com.galmeto.base.bean

/**
 * One fan group the user belongs to: the anchor (auid, nickname, avatar, whether live: onLive 1),
 * the group's name, chat group id, member count and the user's fan level and expiry.
 */
class FanModelBean {
    var auid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var onLive: Int = 0
    var fans_name: String? = null
    var fans_level: String? = null
    var groupID: String? = null
    var fansCnt: Int = 0
    var expire_time: String? = null
}
