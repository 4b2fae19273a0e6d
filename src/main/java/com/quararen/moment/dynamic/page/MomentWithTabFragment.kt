/*
 * Shows a tabbed topic feed. The first onResume asks DynamicVm for the topic list, and its first
 * emission builds one TopicDetailsFragment per topic, behind a fixed leading tab, into a ViewPager
 * tied to a CustomTabLayout. Page changes keep currentFragment and currentTabIndex in step with
 * the visible page, and tab clicks and the top icon switch pages, going through GoldAnchorHelper
 * first on the Baidu channel.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MomentTabAdapter
import com.quararen.moment.dynamic.MomentTabState
import com.quararen.moment.dynamic.TopicDetailsFragment
import com.quararen.moment.dynamic.TopicDetailsVm
import com.galmeto.base.BaseFragment
import com.galmeto.base.LazyFragmentAdapter
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.GoldAnchorHelper
import com.galmeto.base.widget.InnerViewPagerNotScroll

class MomentWithTabFragment : BaseFragment<DynamicVm>() {
    var pagerAdapter: LazyFragmentAdapter? = null
    var currentFragment: TopicDetailsFragment? = null
    var initTabIndex: Int = 0//初始位置
    /**
     * Makes loadTopicList run on the first onResume only, not on each return to the fragment.
     */
    private var dataLoaded = false//是否加载过loadTopicList

    override fun onResume() {
        super.onResume()
        if (!dataLoaded) {
            dataLoaded = true
            viewModel.loadTopicList()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_momentwithtab
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager).let {
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // fragmentList is filled in page order, so the page position indexes it
                    // directly.
                    currentFragment = fragmentList[position]
                    currentTabIndex = position
                }
            })
        }
        // Jumps to page 0, the leading tab added in observeLiveData; on the Baidu channel the
        // first lambda does the jump and the second shows the charge dialog.
        requireView().findViewById<ImageView>(R.id.ivTopIcon).setOnClickListener {
            if (ChannelUtil.isBaiduChannel()) {
                GoldAnchorHelper.checkBaiduShowRechargeDialog({
                    currentFragment = fragmentList[0]
                    requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager)
                        .setCurrentItem(0)
                },{
                    showGoldCharge()
                })
            } else {
                currentFragment = fragmentList[0]
                requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager)
                    .setCurrentItem(0)
            }
        }
    }

    private val goldChargeDialog = GoldChargeDialog()

    private fun showGoldCharge() {//未弹出时才显示
        // Checks isAdded and the tag, so a second tap doesn't show it while one is already shown.
        if (!goldChargeDialog.isAdded()
            && supportFM.findFragmentByTag("GoldCharge") == null
        ) {
            goldChargeDialog.show(
                supportFM,
                "GoldCharge"
            )
        }
    }

    private val fragmentList = ArrayList<TopicDetailsFragment>()
    private val topicList = ArrayList<TopicBean>()

    override fun initData(arg: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the child fragment so it isn't held past this fragment's
        // destruction.
        currentFragment = null
    }

    /**
     * Takes initTabIndex's value when the fragment is built (0); later assignments to initTabIndex
     * don't change it.
     */
    var currentTabIndex: Int = initTabIndex//当前位置

    /**
     * Lazy because it calls requireView(), so it must first be used after the view exists; it is
     * given this fragment's own topicList instance.
     */
    private val tabAdapter by lazy {
        val adapter=MomentTabAdapter(topicList,requireView().findViewById(R.id.momentWithTabViewPager)).apply {
            selectListener = { }
            clickListener = {tabIndex->
                if (ChannelUtil.isBaiduChannel()) {
                    GoldAnchorHelper.checkBaiduShowRechargeDialog({
                        selectTab(tabIndex)
                    },{
                        showGoldCharge()
                    })
                } else {
                    selectTab(tabIndex)
                }
            }
        }
        adapter
    }

    /**
     * 观察liveData数据变化
     */
    override fun observeLiveData() {
        //话题列表
        viewModel.getTopicListLiveData2().observe(this, Observer {
            // Only the first emission builds the tabs; later ones are ignored because topicList is
            // then non-empty. The prepended entry makes one tab more than the emitted list, e.g. 3
            // topics give 4 tabs with the fixed one at index 0.
            if (topicList.isEmpty()) {
                val topBean = TopicBean().apply {
                    setContent("精选")
                    setId(TopicBean.topID)
                }
                topicList.add(topBean)
                topicList.addAll(it)
                fragmentList.clear()
                // Indexes with no stored title get TopicDetailsVm.sortNew; values already in
                // MomentTabState.tabTitles are kept.
                repeat(topicList.size) { index ->
                    MomentTabState.tabTitles[index] ?: run {
                        MomentTabState.tabTitles[index] = TopicDetailsVm.sortNew
                    }
                    fragmentList.add(TopicDetailsFragment.newInstance(topicList[index]))
                }

                //初始化ViewPager
                requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager)
                    .apply {
                        setOffscreenPageLimit(4)
                    }
                // initTabIndex must be below fragmentList.size; the prepended tab guarantees one
                // entry, so 0 always works.
                currentFragment = fragmentList[initTabIndex]
                pagerAdapter = LazyFragmentAdapter(
                    fragmentList,
                    childFragmentManager
                )
                requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager).setAdapter(
                    pagerAdapter
                )
                requireView().findViewById<InnerViewPagerNotScroll>(R.id.momentWithTabViewPager).setCurrentItem(initTabIndex)
                // Given the same ViewPager and starting index, so the tab strip opens on the same
                // page as the pager.
                requireView().findViewById<CustomTabLayout>(R.id.monWithTabMagicTab)
                    .setAdapter(tabAdapter, requireView().findViewById(R.id.momentWithTabViewPager),initTabIndex)

            }
        })
    }
}
