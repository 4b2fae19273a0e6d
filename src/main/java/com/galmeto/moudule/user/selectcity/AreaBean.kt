package com.galmeto.moudule.user.selectcity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A row of the address picker: a province or a city. section is the group title the list headers
 * and the letter index go by; itemViewType picks the row layout in ProvinceListAdapter.
 */
open class AreaBean(
    var name: String = "",
    var itemViewType: Int = 0
) : MultiItemEntity, Serializable {

    open val section: String?
        get() = null

    override fun getItemType(): Int = itemViewType
}
