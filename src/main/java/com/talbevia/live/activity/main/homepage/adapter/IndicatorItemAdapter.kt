/*
 * Makes and restyles page-mark views through the IndicatorAdapter callbacks: onCreateIndicator
 * builds each mark in its unselected look, and onSelected replaces its background and width
 * whenever the selection changes.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ibanner.interfaces.IndicatorAdapter
import com.quararen.ut.ViewUtil

/**
 * Page marks under the hot page's banner: a 6dp white dot per page, the shown page's mark
 * stretched to a 12dp yellow bar.
 */
class IndicatorItemAdapter(private val context: Context?) : IndicatorAdapter {

    override fun onCreateIndicator(context: Context, parent: ViewGroup, position: Int): View {
        // The constructor's context wins; the parent's context is used only when that one is null.
        val dot = View(this.context ?: context)
        val size = ViewUtil.dp2px(6)
        val params = LinearLayout.LayoutParams(size, size)
        params.leftMargin = ViewUtil.dp2px(2)
        params.rightMargin = ViewUtil.dp2px(2)
        dot.layoutParams = params
        // The layout params are set first because onSelected only resizes a view that already has
        // them.
        onSelected(dot, position, false)
        return dot
    }

    override fun onSelected(indicator: View, position: Int, selected: Boolean) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // A 3dp radius is half the 6dp height, so a 6dp mark is round and a 12dp mark is a pill.
        shape.cornerRadius = ViewUtil.dp2px(3).toFloat()
        shape.setColor(if (selected) Color.parseColor("#FFFDD836") else Color.parseColor("#99FFFFFF"))
        indicator.background = shape
        val params = indicator.layoutParams
        // A view without layout params only changes colour, not width.
        if (params != null) {
            params.width = ViewUtil.dp2px(if (selected) 12 else 6)
            indicator.layoutParams = params
        }
    }
}
