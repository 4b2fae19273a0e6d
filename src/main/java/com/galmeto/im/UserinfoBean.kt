package com.galmeto.im

/**
 * A user's IM profile: nickname, avatar, the remark the current user gave them and the title image.
 */
class UserinfoBean {
    var identifier: String = ""
    var nickName: String = ""
    var faceUrl: String = ""
    var remark: String = ""
    var webUrl: String = ""
}
