package com.galmeto.base.bean

/**
 * The MaoTai state sent with the server time: the TB/TF/TL/TX values (only when TB is present),
 * the red-dot flag (point 1 shows it), the status, and the current period with its count, open
 * count and the user's award.
 */
class HttpTsBean {
    var TB: String? = null
    var TF: String? = null
    var TL: String? = null
    var TX: String? = null
    var point: Int = 0
    var status: Int = 0
    var num: Int = 0
    var open_num: Int = 0
    var periodical: Int = 0
    var my_award: Int = 0
}
