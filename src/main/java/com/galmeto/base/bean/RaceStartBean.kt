package com.galmeto.base.bean

/**
 * A started race's description. The explain and condition texts contain the values listed in
 * explainParams and conditionParams, which the dialog highlights. expire_time is when the race
 * ends, in epoch seconds.
 */
class RaceStartBean {
    var content: ContentBean = ContentBean()
    var expire_time: Long = 0

    class ContentBean {
        var explain: String = ""
        var explainParams: List<String> = ArrayList()
        var condition: String = ""
        var conditionParams: List<String> = ArrayList()
    }
}
