/*
 * Immutable data class pairing one AnchorList with one FansList.
 */
package com.galmeto.base.bean

data class RealLoveBean(
    val anchorList: AnchorList,
    val fansList: FansList
)
