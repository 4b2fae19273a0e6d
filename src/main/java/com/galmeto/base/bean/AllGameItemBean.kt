/*
 * Pairs an item type code with whether it can be claimed.
 */
package com.galmeto.base.bean

data class AllGameItemBean(
    var type: Int,
    var canGet: Boolean,

)
