package com.galmeto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * The profile data the edit screen needs beyond the cached user info: birthday (age,
 * "year-month-day"), sex, the voice intro (voice url, voice_time in seconds as text), the number
 * of nickname changes left, and which items are under review.
 */
class EditInfoBean {
    var id: Int = 0
    var age: String? = null
    var sex: String? = null
    var voice: String? = null
    var voice_time: String? = null
    var remain_edit_num: Int = 0

    @SerializedName("is_check")
    var isIs_check: Boolean = false

    @SerializedName("nickname_check")
    var isNickname_check: Boolean = false

    @SerializedName("voice_check")
    var isVoice_check: Boolean = false
}
