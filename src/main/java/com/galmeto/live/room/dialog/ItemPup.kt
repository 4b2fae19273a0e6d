/*
 * Shows a dark, translucent, scrollable column of text rows built by setData, as a focusable popup
 * that closes on an outside tap. Each row's click handler captures its own bean, so a tap needs no
 * index lookup. The callback is read only at tap time, so it may be set before or after setData.
 */
package com.galmeto.live.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.galmeto.base.bean.ItemBean
import com.quararen.ut.ViewUtil

/**
 * Drop-down list of options (ItemBean) shown under a field. Tapping a row makes it the current
 * item, reports it through OnClickPupCallback and closes the popup.
 */
class ItemPup(private val context: Context?, width: Int) : PopupWindow(context) {

    interface OnClickPupCallback {
        fun onItemClick(bean: ItemBean)
    }

    /**
     * Holds the same beans as listLayout's rows and is replaced as a whole by setData.
     */
    private val items = mutableListOf<ItemBean>()
    /**
     * Null until setData receives at least one item; getCurrentItem throws while it is null.
     */
    private var currentItem: ItemBean? = null
    private var callback: OnClickPupCallback? = null
    private val listLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        contentView = ScrollView(context).apply {
            setBackgroundColor(Color.parseColor("#E6222222"))
            addView(listLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // A width of zero or below falls back to WRAP_CONTENT; for example, 0 sizes the popup to
        // its widest row.
        this.width = if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Replaces the options; the first one becomes the current item. Null clears the list.
     */
    fun setData(data: List<ItemBean>?) {
        items.clear()
        data?.let { items.addAll(it) }
        // The selection resets to the first item even if the old current item is also in the new
        // list.
        currentItem = items.firstOrNull()
        // Old rows are removed first, so repeated setData calls do not stack rows.
        listLayout.removeAllViews()
        items.forEach { bean ->
            val row = TextView(context).apply {
                text = bean.name
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER_VERTICAL
                val padding = ViewUtil.dp2px(10f)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    // currentItem is set before the callback runs, so getCurrentItem inside
                    // onItemClick returns the tapped bean.
                    currentItem = bean
                    callback?.onItemClick(bean)
                    dismiss()
                }
            }
            listLayout.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    fun setOnClickPupCallback(callback: OnClickPupCallback?) {
        this.callback = callback
    }

    /**
     * The chosen option; throws when the popup has no options.
     */
    fun getCurrentItem(): ItemBean = currentItem!!
}
