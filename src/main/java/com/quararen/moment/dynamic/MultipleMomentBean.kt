/*
 * Wraps either a moment or an ad view as a multi-type list item; its type value, returned as the
 * item type, picks the row layout.
 */
package com.quararen.moment.dynamic

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.base.bean.MomentModel

/**
 * @Description:  动态大适配 model
 */

class MultipleMomentBean(val type : Int, val adView:View? = null, val momentModel: MomentModel? = null) : MultiItemEntity {

    companion object{
        const val TYPE_MOMENT = 0
        const val TYPE_AD = 1
    }

    override fun getItemType(): Int {
        return type
    }
}
