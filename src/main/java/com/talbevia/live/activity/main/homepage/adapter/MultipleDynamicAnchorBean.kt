/*
 * Has the same shape as MultipleAnchorBean, but type, adView and liveModel are public vals read as
 * properties. getItemType passes the type to a multi-type adapter so it can choose each row's
 * layout.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.base.bean.LiveModel

class MultipleDynamicAnchorBean(
    type: Int,
    adView: View? = null,
    liveModel: LiveModel? = null
) :
    MultiItemEntity {

    val type: Int
    val adView: View?
    val liveModel: LiveModel?

    init {
        this.type = type
        this.adView = adView
        this.liveModel = liveModel
    }

    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val TYPE_FIRST = 0
        const val TYPE_SECOND = 1
    }
}
