/*
 * Wraps either an ad View or a LiveModel together with a type code, so a multi-type adapter can
 * choose a layout per row. Both payloads are optional, and the constructor accepts any type value,
 * not only the two constants.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.galmeto.base.bean.LiveModel

class MultipleAnchorBean(
    type: Int,
    adView: View? = null,
    liveModel: LiveModel? = null
) :
    MultiItemEntity {

    private val type: Int
    private val adView: View?
    private val liveModel: LiveModel?

    init {
        this.type = type
        this.adView = adView
        this.liveModel = liveModel
    }

    fun getType(): Int {
        return type
    }

    fun getAdView(): View? {
        return adView
    }

    fun getLiveModel(): LiveModel? {
        return liveModel
    }

    /**
     * The library's multi-type adapter reads this to pick the row layout; it returns the same
     * value as getType.
     */
    override fun getItemType(): Int {
        return type
    }

    companion object {
        const val TYPE_FIRST = 0
        const val TYPE_SECOND = 1
    }
}
