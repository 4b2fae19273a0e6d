/*
 * Hosts the rank boards in a ViewPager with matching tabs; each page is a RankListFragment made
 * from its board's type and titled with the board's label.
 */
package com.talbevia.live.activity.ranklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talbevia.live.R

/** The rank boards, one page each: charm (consume), spending (spend) and families (family). */
class RankingListControlFragment : Fragment() {
    /**
     * These pairs are (board type, tab label), and their order sets both the page order and the
     * tab order.
     */
    private val boards = listOf(RankListFragment.CONSUME_TYPE to "魅力榜", RankListFragment.SPEND_TYPE to "消费榜", RankListFragment.FAMILY_TYPE to "家族榜")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ranking_list_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.vpRank)
        // With this behaviour, off-screen pages are started but not resumed, so only the visible
        // board reaches onResume.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = boards.size
            override fun getItem(position: Int) = RankListFragment.newInstance(boards[position].first)
            override fun getPageTitle(position: Int) = boards[position].second
        }
        // Builds one tab per page, titled from getPageTitle, and keeps tab and page selection in
        // step.
        view.findViewById<TabLayout>(R.id.tlRank).setupWithViewPager(pager)
    }
}
