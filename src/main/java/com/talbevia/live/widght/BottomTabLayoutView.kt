/*
 * Builds a row of bottom tabs by hand. init creates one vertical layout per title, selectTab
 * repaints every tab's icon and title colour, and removeTab drops a tab. Four lists (tabs, titles,
 * selectedIcons, normalIcons) stay index-aligned, and selected holds the current index. A click
 * goes through onTabClick, which selects the tab first and then tells the listener.
 */
package com.talbevia.live.widght

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.ut.ViewUtil

/**
 * The main screen's bottom tabs: one LinearLayout per tab holding its icon (child 0) and its
 * title (child 1). The selected tab shows its selected icon and coloured title.
 */
class BottomTabLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(index: Int, item: LinearLayout)
    }

    private val tabs = arrayListOf<LinearLayout>()
    private val titles = arrayListOf<String>()
    private val selectedIcons = arrayListOf<Int>()
    private val normalIcons = arrayListOf<Int>()
    private var listener: OnItemClickListener? = null
    /**
     * -1 means no tab is selected; init with at least one title selects 0.
     */
    private var selected = -1

    init {
        orientation = HORIZONTAL
    }

    /** Builds the tabs; the three lists share their index. Tabs share the width equally. */
    fun init(
        titles: List<String>, selectedIcons: List<Int>, normalIcons: List<Int>,
        width: Int, context: Context
    ) {
        removeAllViews()
        tabs.clear()
        this.titles.apply { clear(); addAll(titles) }
        this.selectedIcons.apply { clear(); addAll(selectedIcons) }
        this.normalIcons.apply { clear(); addAll(normalIcons) }
        // Integer division: 1000px over 3 tabs gives 333 each; with weight 1, LinearLayout shares
        // the leftover pixel among them.
        val tabWidth = if (titles.isEmpty()) 0 else width / titles.size
        for (i in titles.indices) {
            val tab = LinearLayout(context)
            tab.orientation = VERTICAL
            tab.gravity = Gravity.CENTER
            val icon = ImageView(context)
            // normalIcons and selectedIcons need at least titles.size entries, or this indexing
            // throws.
            icon.setImageResource(normalIcons[i])
            val size = ViewUtil.dp2px(26f)
            tab.addView(icon, LayoutParams(size, size))
            val title = TextView(context)
            title.text = titles[i]
            title.textSize = 11f
            title.setTextColor(NORMAL_COLOR)
            tab.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // The index is looked up at click time, so it stays right after removeTab shifts later
            // tabs down.
            tab.setOnClickListener { v -> onTabClick(tabs.indexOf(v)) }
            addView(tab, LayoutParams(tabWidth, LayoutParams.MATCH_PARENT, 1f))
            tabs.add(tab)
        }
        if (tabs.isNotEmpty()) selectTab(0)
    }

    private fun onTabClick(index: Int) {
        // indexOf gives -1 for a view that is no longer in tabs.
        if (index < 0) return
        selectTab(index)
        listener?.onItemClick(index, tabs[index])
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Marks the tab selected and returns its layout; null for an index out of range. */
    fun selectTab(index: Int): View? {
        if (index !in tabs.indices) return null
        for (i in tabs.indices) {
            val on = i == index
            (tabs[i].getChildAt(0) as ImageView).setImageResource(if (on) selectedIcons[i] else normalIcons[i])
            (tabs[i].getChildAt(1) as TextView).setTextColor(if (on) SELECTED_COLOR else NORMAL_COLOR)
        }
        selected = index
        return tabs[index]
    }

    fun getSelectedIndex(): Int = selected

    /** Removes a tab with its title and icons; later tabs move down one index. */
    fun removeTab(index: Int) {
        if (index !in tabs.indices) return
        removeView(tabs.removeAt(index))
        titles.removeAt(index)
        selectedIcons.removeAt(index)
        normalIcons.removeAt(index)
        // Keeps selected on the same tab: removing index 1 while 3 is selected moves selected to
        // 2.
        if (index < selected) selected--
        if (selected >= tabs.size) selected = tabs.size - 1
        // Repaints because the removed tab may have been the selected one, so the tab now at that
        // index takes the selected look.
        if (selected >= 0) selectTab(selected)
    }

    companion object {
        private val NORMAL_COLOR = Color.parseColor("#FF9B9B9B")
        private val SELECTED_COLOR = Color.parseColor("#FF333333")
    }
}
