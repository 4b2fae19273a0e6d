package com.quararen.module_tab.customtab

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Supplies the tab views of a CustomTabLayout, one per entry of list, for pager.
 * createTabView builds tab position (a text tab of the entry by default); onTabSelected restyles
 * the tabs when position becomes selected. Tab views a subclass wants restyled go into
 * getTabViews(), in position order.
 */
abstract class BaseTabAdapter(private val list: List<*>, private val pager: ViewPager) {

    private val tabViews: MutableList<View?> = ArrayList()

    /** A fixed tab width in px for the tab strip, or 0 to let tabs size themselves. */
    private var fixedTabWidth = 0

    fun getCount(): Int = list.size

    open fun createTabView(context: Context, position: Int): View =
        TextView(context).apply { text = list[position]?.toString() ?: "" }

    open fun onTabSelected(i: Int) {}

    /** Moves the pager to position; the tab strip then marks the tab selected. */
    fun selectTab(position: Int) {
        pager.currentItem = position
    }

    fun getTabViews(): MutableList<View?> = tabViews

    fun setTabWidth(width: Int) {
        fixedTabWidth = width
    }

    fun getTabWidth(): Int = fixedTabWidth
}
