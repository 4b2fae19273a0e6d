/*
 * Builds the text tabs for a ViewPager tab strip, recolours them on selection and reports the
 * selected index to an optional listener. createTabView makes a wrap-width, 45dp-high TextView per
 * title, starts it in the unselected colour, sends its clicks to selectTab and records it in
 * getTabViews. onTabSelected walks that list, turning the selected tab white and restoring the
 * others to the unselected colour.
 */
package com.example.module_fangroup.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.R
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.quararen.ut.ViewUtil

class TabAdapter(mList: MutableList<String>, mPager: ViewPager) :
    BaseTabAdapter(mList, mPager) {

    /**
     * Called with the selected index each time onTabSelected(position) restyles the tabs.
     */
    var listener: ((Int) -> Unit)? = null

    val tabList = mList

    var viewPager = mPager

    /**
     * Set by the first createTabView call. onTabSelected needs it to restore the unselected
     * colour, while the selected tab's white needs no context.
     */
    private var tabContext: Context? = null

    override fun createTabView(context: Context, position: Int): View {
        if (tabContext == null) tabContext = context
        var textView = TextView(tabContext)
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dp2px(45f))
        textView.gravity = Gravity.CENTER
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        // Throws IndexOutOfBoundsException if position is outside the title list.
        textView.text = tabList[position]
        textView.setTextColor(context.resources.getColor(R.color.color_a6FFFFFF))
        textView.textSize = 15f
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectTab(position)
            }
        })
        // Appended in creation order, because onTabSelected(position) relies on list index equalling tab
        // position.
        getTabViews().add(textView)
        return textView
    }

    override fun onTabSelected(position: Int) {
        // Tab views that aren't TextViews are skipped, so they get no styling and trigger no
        // listener call.
        getTabViews().forEachIndexed { index: Int, view: View? ->
            run {
                if (view is TextView) {
                    if (index == position) {
                        // Fires once per onTabSelected(position) call, before the colour change. It fires only
                        // if a TextView exists at that index.
                        listener?.invoke(index)
                        view.setTextColor(Color.WHITE)
                    } else {
                        tabContext?.apply {
                            view.setTextColor(resources.getColor(R.color.color_a6FFFFFF))
                        }
                    }
                }
            }
        }
    }
}
