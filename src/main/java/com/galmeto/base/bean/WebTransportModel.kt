package com.galmeto.base.bean

import java.io.Serializable

/**
 * What a web page screen shows.
 */
class WebTransportModel : Serializable {
    @JvmField
    var title: String? = null
    var url: String? = null
    @JvmField
    var auid: String? = null
    var isReadProtocol = false
    var isTransBar = false
    @JvmField
    var isNeedState = true
}
