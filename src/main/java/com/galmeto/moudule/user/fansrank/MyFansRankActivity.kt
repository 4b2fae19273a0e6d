/*
 * Hosts one FansRankDetailFragment per ranking type in a ViewPager that is kept in step with a
 * RadioGroup, and shows the total of the current tab. types, tabIds and the pages share indexes:
 * position 1 is the week type, the week radio button and the second page.
 */
package com.galmeto.moudule.user.fansrank

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

/**
 * A user's fans ranking in three tabs (day, week, all time). The user comes from the "uid" extra
 * (a String); without it the ranking is the current user's own.
 */
@Route(path = "/userCenter/MyFansRankActivity")
class MyFansRankActivity : SimpleBaseActivity() {

    private val types = arrayOf(TYPE_DAY, TYPE_WEEK, TYPE_ALL)
    private val tabIds = intArrayOf(R.id.rbRankDay, R.id.rbRankWeek, R.id.rbRankAll)
    /**
     * Totals that the tabs have reported, keyed by type, so switching tabs shows a known total
     * without reloading.
     */
    private val totals = HashMap<String, String>()
    private var uid = ""

    override fun requestLayoutId() = R.layout.activity_my_fans_rank

    override fun initView(contentView: View?) {
        title = "粉丝排行榜"
        uid = intent.getStringExtra("uid") ?: UserInfoManager.getUserId().toString()
        val fragments = types.map { FansRankDetailFragment.newInstance(uid, it, "1") }
        val pager = findViewById<ViewPager>(R.id.vpFansRank)
        val tabs = findViewById<RadioGroup>(R.id.rgFansRank)
        // Keeps all three pages alive, so each can load and report its total before it is shown.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.check(tabIds[position])
                showTotal(types[position])
            }
        })
        // The guard skips a page change when the pager is already on that page, as happens when
        // onPageSelected checks the tab.
        tabs.setOnCheckedChangeListener { _, checkedId ->
            val index = tabIds.indexOf(checkedId)
            if (index >= 0 && pager.currentItem != index) pager.currentItem = index
        }
        // The pager already starts at page 0, so this causes no page change and no showTotal; the
        // total appears once the day tab calls updateTotal.
        tabs.check(tabIds[0])
    }

    /** Called by each tab when its list arrives; only the shown tab's total is displayed. */
    fun updateTotal(type: String, total: String?) {
        totals[type] = total ?: "0"
        val pager = findViewById<ViewPager>(R.id.vpFansRank)
        // A tab that is not showing only stores its total; that total is displayed when the tab is
        // selected.
        if (types[pager.currentItem] == type) showTotal(type)
    }

    private fun showTotal(type: String) {
        findViewById<TextView>(R.id.tvTotalZhenzhuNum).text = getString(R.string.total_shell) + (totals[type] ?: "0")
    }

    companion object {
        const val TYPE_DAY = "day"
        const val TYPE_WEEK = "week"
        const val TYPE_ALL = "all"
    }
}
