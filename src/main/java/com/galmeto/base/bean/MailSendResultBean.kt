package com.galmeto.base.bean

/**
 * Answer to sending a mail: the id of the mail just sent.
 */
class MailSendResultBean {
    var mail_id: Int = 0
}
