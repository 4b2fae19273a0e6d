package com.galmeto.base.bean

/**
 * One line of the turntable record; init_time is in seconds.
 */
class LuckyRecord {
    var content: String? = null
    var init_time: Int = 0
}
