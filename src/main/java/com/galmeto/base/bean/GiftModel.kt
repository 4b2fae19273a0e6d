package com.galmeto.base.bean

/**
 * The gifts that can be sent outside a live room, with the tip shown above them.
 */
class GiftModel {
    var grabs: List<GrabsBean> = ArrayList()
    var tips: String = ""

    /**
     * One gift. grab_price is the price in coins as text; animation (an mp4) is preferred over
     * svga when it is set. isSelection is local selection state.
     */
    class GrabsBean {
        var id: String = ""
        var grab_name: String? = null
        var grab_price: String = "0"
        var img: String? = null
        var animation: String = ""
        var svga: String = ""
        var isSelection: Boolean = false
    }
}
