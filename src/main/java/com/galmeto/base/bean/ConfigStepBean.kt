package com.galmeto.base.bean

/** One phase of the newcomer watch-and-get-a-gift offer: seconds to watch before it can be claimed. */
class ConfigStepBean {
    var countdown: Int = 0
}
