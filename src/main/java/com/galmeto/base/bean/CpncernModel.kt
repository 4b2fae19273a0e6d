package com.galmeto.base.bean

/**
 * One user in the fans or follow list. Fan entries report whether the user follows them back in
 * isFollow; the list code copies it into is_concern so both lists read the follow state there.
 */
class CpncernModel {
    var uid: String = ""
    var nickname: String? = null
    var isFollow: Int = 0
    var is_concern: Int = 0
}
