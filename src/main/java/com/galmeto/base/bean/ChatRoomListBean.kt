/*
 * Groups one page of ChatRoomBean entries with paging fields; every property is reassignable.
 */
package com.galmeto.base.bean

data class ChatRoomListBean(
    var list: MutableList<ChatRoomBean>,
    var cpi: Int,//当前页数
    var limit: Int//每次取多少条
)
