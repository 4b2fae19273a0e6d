package com.galmeto.base.bean

/**
 * One sent mail in the outbox list; id and status come as text.
 */
class SendMailOverBean {
    var id: String = "0"
    var status: String = "0"
    var to_nickname: String = ""
    var init_time: String = ""
}
