package com.galmeto.base.bean

/**
 * The server's answer to a moment upload; code 200 is success, otherwise message says why.
 */
class MomentUploadBean {
    var code: Int = 0
    var message: String = ""
}
