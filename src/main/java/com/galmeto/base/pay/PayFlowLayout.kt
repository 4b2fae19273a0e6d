/*
 * A ViewGroup that places its children in a grid of three equal columns, with a 10 dp gap between
 * cells and between rows, and skips GONE children. onMeasure and onLayout walk the children in the
 * same order, so the sizes set in onMeasure are the ones onLayout places. Click handling is wired
 * in onViewAdded, so each AmountButtonView gets the layout's listener when it is added; this
 * replaces any click listener set on the button earlier.
 */
package com.galmeto.base.pay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.quararen.ut.ViewUtil

/**
 * The recharge amounts, three to a row. Tapping an AmountButtonView reports it with its index;
 * coin packages (type 0) also become the single selected button.
 */
class PayFlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    interface ChangeCallback {
        fun onAmountSelected(abview: AmountButtonView, posistion: Int)
    }

    private var changeCallback: ChangeCallback? = null
    private val gap = ViewUtil.dp2px(10f)
    private val columns = 3

    fun setChangeListener(callback: ChangeCallback?) {
        changeCallback = callback
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is AmountButtonView) {
            child.setOnClickListener { onChildClicked(child) }
        }
    }

    private fun onChildClicked(view: AmountButtonView) {
        // Star card and free-amount taps leave the current selection as it is and only report the
        // tap.
        if (view.goldBean.type == AmountButtonView.TYPE_PACKAGE) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.isSelected = child === view
            }
        }
        // The index counts every child, GONE ones included, so it can differ from the button's
        // visible position.
        changeCallback?.onAmountSelected(view, indexOfChild(view))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val contentWidth = width - paddingLeft - paddingRight
        // Example: 340 px of content and a gap of 30 px (10 dp at that density) give (340 - 60) /
        // 3 = 93 px per cell. Integer division drops the remainder, so the last column can end a
        // few pixels short of the right padding.
        val cellWidth = ((contentWidth - gap * (columns - 1)) / columns).coerceAtLeast(0)
        val cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY)
        var height = paddingTop + paddingBottom
        var rowHeight = 0
        var visibleIndex = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Cells get an exact width but an unlimited height, so each button is as tall as its
            // content needs, and never less than its minimum height.
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            visibleIndex++
            if (visibleIndex % columns == 0) {
                height += rowHeight + gap
                rowHeight = 0
            }
        }
        // A partial last row adds its height without a gap. When the last row was full, the gap
        // already added after it is taken back. Example: four 64 px buttons with a 30 px gap give
        // 64 + 30, then 64, for 158 plus padding. No visible children leaves only the padding.
        if (visibleIndex % columns != 0) {
            height += rowHeight
        } else if (visibleIndex > 0) {
            height -= gap
        }
        // resolveSize lets an EXACTLY parent height replace the computed height, and an AT_MOST
        // one cap it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var column = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is placed at its measured size, so a shorter button stays at the top of
            // its row.
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
            column++
            if (column == columns) {
                column = 0
                x = paddingLeft
                // The next row starts below the tallest cell of the row just finished.
                y += rowHeight + gap
                rowHeight = 0
            } else {
                x += child.measuredWidth + gap
            }
        }
    }
}
