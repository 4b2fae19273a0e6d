/*
 * One ranked user entry with avatar, level, and weekly and total intimacy.
 */
package com.galmeto.base.bean

data class AllListBean(
    val auid: String,
    val avatar: String,
    val fans_name: String,
    val level: Int,
    val name: String,
    val rank: Int,
    val total_intimacy: String,
    val week_intimacy: String
)
