package com.galmeto.base.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.quararen.ut.AppCache

class TopSmoothScroller(
    context: Context?
) : LinearSmoothScroller(context) {
    /**
     * SNAP_TO_START lines the target item's start edge up with the list's start edge.
     */
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    private object Holder {
        /**
         * Built once, on first get(), with the context from AppCache, and shared by every caller.
         */
        val instance = TopSmoothScroller(AppCache.getContext())
    }

    companion object {
        fun get(): TopSmoothScroller {
            return Holder.instance
        }
    }
}
