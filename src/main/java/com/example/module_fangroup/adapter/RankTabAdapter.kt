/*
 * Builds the text tabs for a rank tab strip over a ViewPager and restyles them when one is
 * selected. createTabView makes one fixed-size TextView per title, wires its click to selectTab
 * and records it in getTabViews. onTabSelected then walks that list, giving the matching index the
 * accent text colour and highlighted background, and giving every other tab white text on
 * shape_translate.
 */
package com.example.module_fangroup.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.R
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.quararen.ut.ViewUtil

class RankTabAdapter(mList: MutableList<String>, mPager: ViewPager) : BaseTabAdapter(mList, mPager) {

    val tabList = mList

    var viewPager = mPager

    /**
     * Cached from the first createTabView call and reused for later tabs and for colour lookups in
     * onTabSelected. While it is null, onTabSelected changes backgrounds but not text colours.
     */
    private var tabContext: Context? = null

    override fun createTabView(context: Context, position: Int): View {
        if (tabContext == null) tabContext = context
        val textView = TextView(tabContext)
        val layoutParams = LinearLayout.LayoutParams(ViewUtil.dp2px(123.0f), ViewUtil.dp2px(26.0f))
        // Every new tab starts with the selected background until onTabSelected(position) restyles it.
        textView.setBackgroundResource(R.drawable.shape_ffffff_ffcfeb_r18)
        // Only the first tab gets a 5dp left margin, and every later tab gets a 5dp right margin.
        // With three tabs, tab 0 has 5dp on its left and tabs 1 and 2 have 5dp on their right, so
        // there is no gap between tabs 0 and 1.
        if (position == 0) {
            layoutParams.leftMargin = ViewUtil.dp2px(5.0f)
        } else {
            layoutParams.rightMargin = ViewUtil.dp2px(5.0f)
        }
        textView.gravity = Gravity.CENTER
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        textView.text = tabList[position]
        textView.textSize = 14f
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectTab(position)
            }
        })
        // Tabs are appended in creation order. onTabSelected(position) matches list index to tab position, so
        // tabs must be created in position order.
        getTabViews().add(textView)
        return textView
    }

    override fun onTabSelected(position: Int) {
        getTabViews().forEachIndexed { index: Int, view: View? ->
            run {
                if (view is TextView) {
                    if (index == position) {
                        tabContext?.apply {
                            view.setTextColor(resources.getColor(R.color.color_F3455B))
                        }
                        view.setBackgroundResource(R.drawable.shape_ffffff_ffcfeb_r18)
                    } else {
                        tabContext?.apply {
                            view.setTextColor(Color.WHITE)
                        }
                        view.setBackgroundResource(R.drawable.shape_translate)
                    }
                }
            }
        }
    }
}
