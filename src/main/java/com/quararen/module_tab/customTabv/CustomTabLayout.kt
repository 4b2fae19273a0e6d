/*
 * Builds the tab views from a BaseTabAdapter inside a FrameLayout that also holds the indicator
 * behind them. bind wires the tabs to the ViewPager. After the first selection in bind, selections
 * arrive through the page listener, whether they come from a tap, a swipe or adapter.selectTab.
 * select records the position and lets the adapter restyle the tabs. After layout, select scrolls
 * the tab to the middle and moves the indicator, since both need measured tabs.
 */
package com.quararen.module_tab.customTabv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.quararen.module_tab.customtab.BaseTabAdapter

/**
 * A scrolling strip of tabs bound to a ViewPager. The adapter builds the tabs; a tap selects the
 * tab's page (tabs without their own click listener), paging marks the tab selected through the
 * adapter, scrolls it into view and moves the indicator view (if one is set) under it.
 */
class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Holds the indicator at index 0 below the tab strip, so the indicator is drawn behind the
     * tabs.
     */
    private val container = FrameLayout(context)
    private val tabStrip = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    private var indicator: View? = null
    private var adapter: BaseTabAdapter? = null
    private var pager: ViewPager? = null
    /**
     * -1 means no tab is selected yet; setIndicatorDrawer checks it to decide whether to place a
     * new indicator.
     */
    private var selected = -1

    /**
     * Kept as a field so bind can remove it from the previous pager before attaching it to a new
     * one.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Stretches the content to at least this view's width when the tabs are narrower.
        isFillViewport = true
        container.addView(tabStrip, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** A view drawn behind the selected tab, sized to it. */
    fun setIndicatorDrawer(view: View) {
        // The old indicator is removed first; the new one starts with width 0 and stays invisible
        // until moveIndicator sizes it.
        indicator?.let { container.removeView(it) }
        indicator = view
        container.addView(view, 0, FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
        // Posted so the tab has been laid out and has its width and left edge.
        if (selected >= 0) post { moveIndicator(selected) }
    }

    fun setupWithAdapter(adapter: BaseTabAdapter, viewPager: ViewPager, selectedIndex: Int) {
        bind(adapter, viewPager, selectedIndex)
    }

    /**
     * All three setup methods go to bind.
     */
    fun setupWithViewPager(adapter: BaseTabAdapter, viewPager: ViewPager, selectedIndex: Int) {
        bind(adapter, viewPager, selectedIndex)
    }

    fun setAdapter(adapter: BaseTabAdapter, viewPager: ViewPager, selectedIndex: Int) {
        bind(adapter, viewPager, selectedIndex)
    }

    private fun bind(adapter: BaseTabAdapter, viewPager: ViewPager, selectedIndex: Int) {
        // Without this, a pager bound earlier would still call select with positions meant for the
        // old tabs.
        pager?.removeOnPageChangeListener(pageListener)
        this.adapter = adapter
        this.pager = viewPager
        tabStrip.removeAllViews()
        // Cleared so views from an earlier bind are gone from the adapter's list before the new
        // tabs are created.
        adapter.getTabViews().clear()
        // Reset so a new indicator is not placed under a stale tab before a selection is made.
        selected = -1
        for (i in 0 until adapter.getCount()) {
            val tab = adapter.createTabView(context, i)
            // A tab that already has a click listener keeps it and must change the page itself,
            // for example through selectTab.
            if (!tab.hasOnClickListeners()) {
                tab.setOnClickListener { viewPager.currentItem = i }
            }
            // Layout params set by createTabView are kept if they are LinearLayout params;
            // otherwise the tab wraps its width and fills the height.
            val params = tab.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The adapter width acts only as a minimum for wrap-content tabs: at 200 px, a 150 px
            // label gets 200 px and a 250 px label keeps 250 px.
            if (adapter.getTabWidth() > 0 && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                tab.minimumWidth = adapter.getTabWidth()
            }
            tabStrip.addView(tab, params)
        }
        // Attached after the tabs exist, so select finds a child for every position.
        viewPager.addOnPageChangeListener(pageListener)
        // An index out of range, such as -1, leaves nothing selected and moves no page.
        if (selectedIndex in 0 until adapter.getCount()) {
            // When the page changes, the listener also calls select, so select can run twice for
            // the same position. When the page is unchanged, no page event arrives and only the
            // direct call selects.
            if (viewPager.currentItem != selectedIndex) viewPager.currentItem = selectedIndex
            select(selectedIndex)
        }
    }

    private fun select(position: Int) {
        val adapter = adapter ?: return
        selected = position
        adapter.onTabSelected(position)
        // Posted because a tab's position and width are still 0 right after bind.
        post {
            val tab = tabStrip.getChildAt(position) ?: return@post
            // Centres the tab: a 1080 px wide view and a 200 px tab at left 1500 scroll to 1500 -
            // 440 = 1060; out-of-range values are clamped by HorizontalScrollView.
            smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
            moveIndicator(position)
        }
    }

    private fun moveIndicator(position: Int) {
        val view = indicator ?: return
        val tab = tabStrip.getChildAt(position) ?: return
        // The indicator sits directly in container, as setIndicatorDrawer places it.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.width = tab.width
        // The tab's left in the strip equals its left in the container, because the strip starts
        // at the container's left edge.
        params.leftMargin = tab.left
        view.layoutParams = params
    }
}
