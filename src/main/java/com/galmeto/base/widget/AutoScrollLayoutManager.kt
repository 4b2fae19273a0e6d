package com.galmeto.base.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list manager whose smooth scrolls run at a set pace (milliseconds per inch), so an
 * AutoRollRecyclerView rolls steadily.
 */
class AutoScrollLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL, false) {

    private var millisPerInch = 800f

    fun setSpeedSlow() {
        millisPerInch = 3000f
    }

    fun setSpeedFast() {
        millisPerInch = 300f
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                millisPerInch / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
