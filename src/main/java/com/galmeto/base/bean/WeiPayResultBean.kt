package com.galmeto.base.bean

/**
 * A WeChat pay request signed by the server, field for field what PayReq needs.
 */
class WeiPayResultBean {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
