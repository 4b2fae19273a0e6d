package com.galmeto.base.bean

/**
 * A user found by search or recommended on the search page. showfollowbtn 1 shows the follow
 * button.
 */
class SearchModel {
    var uid: String = ""
    var nickname: String? = null
    var avatar: String? = null
    var level: Int = 0
    var showfollowbtn: Int = 0
    var isFollow: Boolean = false
}
