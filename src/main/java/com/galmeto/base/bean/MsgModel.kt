package com.galmeto.base.bean

/**
 * The "msg" entity of a live-room IM message, sent as JSON inside the message. It carries the
 * sender's level and badges along with the text (normal_Msg); whisper fields are set only for
 * whispers (cmd 260/279).
 */
class MsgModel() {
    var level: String? = null
    var vipLevel: String? = null
    var normal_Msg: String? = null
    var nickName: String? = null
    var headPic: String? = null
    var uid: String? = null
    /** VIP badge image. */
    var vip_2: String? = null
    /** Worn medal image. */
    var onuse_2: String? = null
    var adorable: String? = null
    var guardName: String? = null
    /** Nickname shown by the action messages (263, 265); empty for the others. */
    var actionName: String? = null
    var whisper_cmd: String? = null
    var whisperToId: String? = null
    var sendToName: String? = null
    var atString: String? = null
    var isMember: Boolean = false

    /** Level and text only, with no badges. */
    constructor(level: String, normal: String) : this() {
        this.level = level
        this.normal_Msg = normal
    }

    constructor(
        level: String, vipLevel: String?, normal: String, userInfo: UserInfo, uid: String?,
        vipImg: String?, medalImg: String?, adorable: String?, guardName: String?, isMember: Boolean
    ) : this() {
        fill(level, vipLevel, normal, userInfo, uid, vipImg, medalImg, adorable, guardName, isMember)
    }

    constructor(
        level: String, vipLevel: String?, normal: String, userInfo: UserInfo, uid: String?,
        vipImg: String?, medalImg: String?, adorable: String?, guardName: String?,
        whisper_cmd: String?, whisperToId: String?, sendToName: String?, atString: String?,
        isMember: Boolean
    ) : this() {
        fill(level, vipLevel, normal, userInfo, uid, vipImg, medalImg, adorable, guardName, isMember)
        this.whisper_cmd = whisper_cmd
        this.whisperToId = whisperToId
        this.sendToName = sendToName
        this.atString = atString
    }

    private fun fill(
        level: String, vipLevel: String?, normal: String, userInfo: UserInfo, uid: String?,
        vipImg: String?, medalImg: String?, adorable: String?, guardName: String?, isMember: Boolean
    ) {
        this.level = level
        this.vipLevel = vipLevel
        this.normal_Msg = normal
        this.nickName = userInfo.nickname
        this.headPic = userInfo.avatar
        this.uid = uid
        this.vip_2 = vipImg
        this.onuse_2 = medalImg
        this.adorable = adorable
        this.guardName = guardName
        this.isMember = isMember
    }

    /**
     * Fills this bean in place for the entry and action messages (261, 263, 265, 266); vipLevel is
     * left as it is.
     */
    fun MsgMode(
        level: String, normal: String, nickName: String?, uid: String?, vipImg: String?,
        medalImg: String?, adorable: String?, actionName: String?, guardName: String?,
        isMember: Boolean
    ) {
        this.level = level
        this.normal_Msg = normal
        this.nickName = nickName
        this.uid = uid
        this.vip_2 = vipImg
        this.onuse_2 = medalImg
        this.adorable = adorable
        this.actionName = actionName
        this.guardName = guardName
        this.isMember = isMember
    }
}
