/*
 * Builds topic tabs for a ViewPager-backed tab bar and restyles them when a tab is selected. Each
 * created tab's TextView is appended to the shared tab view list, and onTabSelected compares its
 * indexes with the selected index. Clicks and selections are reported through optional callbacks
 * that take the tab position.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quararen.module_tab.customtab.BaseTabAdapter
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.TopicBean

/**
 * @Description:  动态页面（关联话题）
 */
class MomentTabAdapter(val mList: List<TopicBean>, var mPager: ViewPager) : BaseTabAdapter(mList, mPager) {

    /**
     * Kept from the first createTabView call so onTabSelected can read colors later; it stays null
     * until a tab is created.
     */
    private var context: Context? = null

    var clickListener: ((Int) -> Unit)? = null

    var selectListener: ((Int) -> Unit)? = null

    override fun createTabView(context: Context, position: Int): View {
        if (this.context == null) {
            this.context = context
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_topic_header, null, false)
        val textView = view.findViewById<TextView>(R.id.tvContent)
        setTabWidth(ViewUtil.dpToPx(70f))
        textView?.text = mList[position].content
        textView?.setBackgroundResource(R.drawable.shape_topic)
        textView?.setTextColor(Color.WHITE)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dpToPx(45f))
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        view.setOnClickListener {
            clickListener?.invoke(position)
        }
        getTabViews().add(textView)
        // The first tab is hidden but still added to the list, so it keeps index 0.
        if (position == 0) {
            view.visibility = View.GONE
        }
        return view
    }

    override fun onTabSelected(i: Int) {
        // Only TextView entries are styled. The selected one gets white text, the gradient
        // background and normal weight, and it fires selectListener; the rest get bold colored
        // text on the topic shape.
        for ((index, view) in getTabViews().withIndex()) {
            if (view is TextView) {
                if (index == i) {
                    selectListener?.invoke(index)
                    view.setTextColor(Color.WHITE)
                    view.setBackgroundResource(R.drawable.shape_ff879b_ff6cd3_r15)
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                } else {
                    // Without a stored context, the unselected text color is left unchanged.
                    context?.let {
                        view.setTextColor(it.resources.getColor(R.color.color_FF2B56))
                    }
                    view.setBackgroundResource(R.drawable.shape_topic)
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
            }
        }
    }


}
