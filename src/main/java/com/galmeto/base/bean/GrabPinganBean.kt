package com.galmeto.base.bean

/**
 * The gifts a 平安符 can be used on, with the prompt text shown above them.
 */
class GrabPinganBean {
    var list: kotlin.collections.List<List> = ArrayList()
    var words: String? = null

    /**
     * One gift; is_used 1 means a charm already covers it. isSelect is local selection state.
     */
    class List {
        var id: String = ""
        var img: String? = null
        var grab_name: String? = null
        var grab_price: Int = 0
        var is_used: Int = 0
        var isSelect: Boolean = false
    }
}
