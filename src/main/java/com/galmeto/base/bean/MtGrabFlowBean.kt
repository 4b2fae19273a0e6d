/*
 * Data class in which only uid is mutable; counts and times stay strings.
 */
package com.galmeto.base.bean

/**
 * 大厅抢麦单条数据
 */
data class MtGrabFlowBean(
    val flag: String,
    val grab_desc: String,
    val grab_num: String,
    val init_time: String,
    val nickname: String,
    var uid: String,
    val avatar: String
) {
    companion object {
        /**
         * Single shared instance with all seven fields set to empty strings.
         */
        val empty = MtGrabFlowBean("", "", "", "", "", "", "")
    }
}
