/*
 * Pairs the current user's own AllListBean entry with the full mutable list.
 */
package com.galmeto.base.bean

data class MemberData(
    val selfList: AllListBean,
    val allList: ArrayList<AllListBean>
)
