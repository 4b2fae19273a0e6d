package com.galmeto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * A liver of the user's family, shown on the home page; is_live tells whether they are live now.
 */
class FamilyBean {
    var uid: Int = 0
    var nickname: String? = null
    var avatar: String? = null

    @SerializedName("is_live")
    var isIs_live: Boolean = false
}
