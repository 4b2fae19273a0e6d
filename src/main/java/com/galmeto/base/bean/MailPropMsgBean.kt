package com.galmeto.base.bean

import java.io.Serializable

/**
 * A prop that can travel in a mail: num is how many the user owns (or, in a sent mail, how many
 * were sent); selectNum is how many the user picked to send. A bean with no img is the "add prop"
 * placeholder of the send form.
 */
class MailPropMsgBean : Serializable {
    var id: Int = 0
    var img: String? = null
    var name: String? = null
    var num: Int = 0
    var selectNum: Int = 0
}
