package com.galmeto.base.bean

/**
 * A like, comment, gift or reply on one of the user's moments. type "1" is a moment with pictures
 * or text, other values a video; posi is the action ("3" comment, "4" gift, "5" reply). For
 * mine_type "0" content is the moment's text, otherwise its cover url. is_read "1" once read.
 */
class MomentMsg {
    var uid: String = "0"
    var nickname: String = ""
    var avatar: String = ""
    var authid: String = ""
    var type: String = ""
    var posi: String = ""
    var mine_type: String = "0"
    var content: String = ""
    var showMsgHtmlnoNick: String = ""
    var time_desc: String = ""
    var is_read: String = "0"
}
