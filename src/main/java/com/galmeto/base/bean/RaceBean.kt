package com.galmeto.base.bean

/**
 * The options for publishing a race in a live room: the reward types (each with its gift limits),
 * the winner-count limits and the rules text (content).
 */
class RaceBean {
    var list: List<ListBean> = ArrayList()
    var num_limit: List<NumLimitBean> = ArrayList()
    var content: String? = null

    class ListBean {
        var type_id: Int = 0
        var name: String = ""
        var grabs: List<GrabsBean> = ArrayList()
    }

    class GrabsBean {
        var id: String = "0"
        var grab_name: String = ""
    }

    class NumLimitBean {
        var id: Int = 0
        var num: String = ""
    }
}
