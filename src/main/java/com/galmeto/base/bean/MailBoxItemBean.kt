package com.galmeto.base.bean

/**
 * One received mail in the inbox list. status: 0 unclaimed, 1 expired, 2 claimed.
 */
class MailBoxItemBean {
    var id: Int = 0
    var status: Int = 0
    var from_nickname: String = ""
    var init_time: String = ""
}
