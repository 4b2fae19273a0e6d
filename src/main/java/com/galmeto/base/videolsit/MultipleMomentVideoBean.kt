/*
 * Wraps either a moment video or an ad view as one list entry, and type chooses which of
 * VerticalAdAdapter's two layouts it uses.
 */
package com.galmeto.base.videolsit

import android.net.Uri
import android.view.View

import com.galmeto.base.bean.MomentPlayAble
import com.galmeto.base.bean.MomentVideo

class MultipleMomentVideoBean(val type: Int, val adView: View? = null, val momentModel: MomentVideo? = null) : MomentPlayAble {
    override fun getItemType(): Int {
        return type
    }

    /**
     * Null for entries without a momentModel, such as ads.
     */
    override val playUrl: Uri? get() {
        return momentModel?.playUrl ?: return null
    }

    override val videoCover: Uri? get() {
        return momentModel?.videoCover ?: return null
    }

    companion object {
        const val MOMENTVIDEO = 0
        const val AD = 1
    }


}
