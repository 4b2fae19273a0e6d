/*
 * Carries one period's counts and sender id; EMPTY zeroes every field.
 */
package com.galmeto.live.room.maotai

data class MaotaiBean(
    val num: Int,
    val totalNum: Int,
    val periodical: Int,
    val my_award: Int,
    var sendUid: Int
) {
    companion object {
        val EMPTY = MaotaiBean(0, 0, 0, 0, 0)
    }
}
