package com.galmeto.base.bean

import com.galmeto.base.bean.common.CommonParseModel

/**
 * The whole reply to following or unfollowing a user. data says whether the follow took effect;
 * yaMedals whether the follow earned a medal. Both are read leniently, since the server may send
 * them as booleans, numbers or numeric strings.
 */
class FollowResponse : CommonParseModel<Any?>() {
    private var yaMedals: Any? = null

    val isData: Boolean
        get() = isTrue(data)

    val isYaMedals: Boolean
        get() = isTrue(yaMedals)

    private fun isTrue(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toDouble() != 0.0
        is String -> value.equals("true", ignoreCase = true) || (value.toDoubleOrNull() ?: 0.0) != 0.0
        // an object or list in data counts as a result
        else -> true
    }
}
