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
         * Built with the context from AppCache and shared until it runs; callers set the target on
         * one get() and start the next, so both must return the same instance.
         */
        var instance = TopSmoothScroller(AppCache.getContext())
    }

    companion object {
        fun get(): TopSmoothScroller {
            // A running scroller belongs to one list, so another list gets a new one instead of
            // rebinding or retargeting it mid-run.
            if (Holder.instance.isRunning) {
                Holder.instance = TopSmoothScroller(AppCache.getContext())
            }
            return Holder.instance
        }
    }
}
