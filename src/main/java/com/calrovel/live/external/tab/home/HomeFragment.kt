/*
 * Hosts the home screen: a banner fed by the view model, and a two-page ViewPager (hot list first,
 * follow list second) driven by a MagicIndicator title bar. setViewData requests banners, and
 * observeLiveData copies each result into bannerList and bannerUrls, which initBanner and
 * OnBannerClick read by the same index. When App.isRecharge is false and App.isLureRecharge is
 * true, title clicks, search, page changes and closing the dialog open the first-recharge dialog,
 * send the pager back to page 0, or both. The dialog's price callback opens the recharge web page.
 */
package com.calrovel.live.external.tab.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.calrovel.live.R
import com.calrovel.live.activity.FragmentTransparentActivtiy
import com.calrovel.live.adapter.MyFragmentPagerAdapter
import com.calrovel.live.application.App
import com.calrovel.live.application.AppConfig
import com.calrovel.live.external.firstrecharge.NewFirstRechargeDialog
import com.calrovel.live.external.search.SearchActivity
import com.calrovel.live.external.tab.HomeViewModel
import com.calrovel.live.external.tab.follow.TabFollowFragment
import com.calrovel.live.external.tab.hot.TabHotFragment
import com.calrovel.live.model.WebTransportModel
import com.calrovel.live.utils.PubUtils
import com.calrovel.live.utils.banner.GlideImageLoader
import com.calrovel.live.view.ScaleTransitionPagerTitleView
import com.calrovel.live.view.SpecialsIndicator
import com.calrovel.live.web.WebActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.BannerModel
import com.galmeto.base.helper.UserInfoManager
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@NBSInstrumented
class HomeFragment : BaseFragment<HomeViewModel>(),
        View.OnClickListener,
        OnBannerListener,
        NewFirstRechargeDialog.FirstRechargeListener,
        ViewPager.OnPageChangeListener {
    /*充值dialog*/
    private var firstRechargeDialog: NewFirstRechargeDialog? = null
    /**
     * Assigned in initView. Any call before that, such as searchTabHot, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabFollowFragment: TabFollowFragment
    private lateinit var tabHotFragment: TabHotFragment

    /**
     * The order must match fragmentList in initView: title 0 labels tabHotFragment and title 1
     * labels tabFollowFragment.
     */
    private val tabTitles = arrayOf("推荐", "关注")

    /**
     * Parallel to bannerUrls. Both are rebuilt from the same data in the same order, so a banner
     * position is a valid index into either list.
     */
    private lateinit var bannerList: ArrayList<BannerModel>
    private lateinit var bannerUrls: ArrayList<String>

    /**
     * Sets the status-bar mode as a side effect every time the layout id is requested.
     */
    override fun requestLayoutId(): Int {
        PubUtils.setStatusBarMode(this, false)
        return R.layout.fragment_home
    }

    override fun initData(argments: Bundle?) {
    }

    /**
     * Builds the two pages, wires the click listeners and binds the indicator, then gives the
     * pager its adapter.
     */
    override fun initView(rootView: View?) {
        val fragmentList = java.util.ArrayList<Fragment>()
        tabFollowFragment = TabFollowFragment.newInstance()
        tabHotFragment = TabHotFragment.newInstance()
        fragmentList.add(tabHotFragment)
        fragmentList.add(tabFollowFragment)
        bannerList = ArrayList()
        bannerUrls = ArrayList()
        btn_search!!.setOnClickListener(this)

        btn_rank!!.setOnClickListener(this)
        ivBannerClose.setOnClickListener(this)

        initMagicIndicator()
        mAbSlidingTabView!!.adapter = MyFragmentPagerAdapter(
            childFragmentManager,
            fragmentList
        )
        // Starts on the hot page. The page-change listener is added only after this, so this first
        // selection skips the recharge checks.
        mAbSlidingTabView.setCurrentItem(0)
        mAbSlidingTabView.setOnPageChangeListener(this)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The result arrives through viewModel.bannerList and is handled in observeLiveData.
        viewModel.fetchHomeBanner()
    }

    override fun observeLiveData() {
        // A null emission is ignored and leaves the current banner as it is. Otherwise both lists
        // are cleared first, so repeated emissions replace the data instead of appending to it.
        viewModel.bannerList.observe(this, Observer<CommonListResult<BannerModel>> { bannerModels ->
            if (bannerModels != null) {
                bannerList.clear()
                bannerUrls.clear()
                bannerList.addAll(bannerModels.data)
                for (bannerModel: com.galmeto.base.bean.live.BannerModel in bannerModels.data) {
                    bannerUrls.add(bannerModel.img)
                }
                // Zero models hide the banner and its close button. One or more models show both
                // and rebuild the banner through initBanner.
                if (bannerUrls.size > 0) {
                    ivHomeBanner.visibility=View.VISIBLE
                    ivBannerClose.visibility=View.VISIBLE
                    initBanner()
                } else {
                    ivHomeBanner.visibility=View.GONE
                    ivBannerClose.visibility=View.GONE
                }
            }

        })
    }

    /**
     * Hands bannerUrls and a GlideImageLoader to the banner, with this fragment as the click
     * listener so OnBannerClick receives the tapped position.
     */
    private fun initBanner() {
        if (ivHomeBanner != null) {
            ivHomeBanner!!.b(bannerUrls).setImageLoader(GlideImageLoader())//设置图片加载器
                .c(0).d(5000).setOnBannerListener(this).d()
        }
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.8f)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                simplePagerTitleView.normalColor = Color.parseColor("#999999")
                simplePagerTitleView.selectedColor = Color.parseColor("#2B2B2B")
                simplePagerTitleView.typeface = Typeface.DEFAULT_BOLD
                simplePagerTitleView.setOnClickListener(View.OnClickListener {
                // Paying users switch tabs freely. For other users with the lure flag on, tapping
                // any title except the first opens the recharge dialog and the page stays put. For
                // example, index 1 shows the dialog, while index 0 switches to the hot page.
                if(App.isRecharge){
                    mAbSlidingTabView.setCurrentItem(
                        index
                    )
                }else{
                    if(App.isLureRecharge&&index!=0){
                        showFirstRechargeDialog()
                    }else{
                    mAbSlidingTabView.setCurrentItem(
                        index
                    )
                }}
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = SpecialsIndicator(context)
                linePagerIndicator.mode = 1
                linePagerIndicator.setRoundRadius(3f)
                linePagerIndicator.yOffset = UIUtil.dip2px(context, 5.0)
                linePagerIndicator.xOffset = UIUtil.dip2px(context, 5.0)
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 5.0)
                linePagerIndicator.setmNewColors(
                    intArrayOf(
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#8774FB"),
                        Color.parseColor("#FFFFFF")
                    )
                )
                return linePagerIndicator
            }
        }
        (tab_pages as MagicIndicator).navigator = commonNavigator

        // Keeps the title bar and the pager in step in both directions, for swipes and for
        // setCurrentItem calls alike.
        ViewPagerHelper.bind(tab_pages, mAbSlidingTabView)
    }

    /**
     * Creates the dialog once and reuses it. The isAdded check skips show() while the dialog is
     * already attached, since several callbacks can call this method.
     */
    private fun showFirstRechargeDialog() {
        if (firstRechargeDialog == null) {
            firstRechargeDialog = NewFirstRechargeDialog.newInstance()
            firstRechargeDialog!!.setListener(this)
        }
        if (!firstRechargeDialog!!.isAdded) {
            firstRechargeDialog!!.show(fragmentManager!!)
        }
    }

    /**
     * Forwards only to the hot tab. A null s throws at s!!, and initView must already have run.
     */
    fun searchTabHot(s: String?) {
        tabHotFragment.applyCoinNum(s!!)
    }

    /**
     * ivHomeBanner.f() runs only while the banner is visible, so a banner hidden by its close
     * button or by an empty result is left alone. onResume does the same with e().
     */
    override fun onPause() {
        super.onPause()
        if (ivHomeBanner != null && ivHomeBanner!!.visibility == View.VISIBLE) {
            ivHomeBanner!!.f()
        }
    }

    override fun onResume() {
        super.onResume()
        if (ivHomeBanner != null && ivHomeBanner!!.visibility == View.VISIBLE) {
            ivHomeBanner!!.e()
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            xiaomiao.zhibo.app.R.id.btn_rank -> {
                var  mIntent = Intent(activity, FragmentTransparentActivtiy::class.java)
                mIntent.putExtra("FRAGMENTNAME","RankingListControlFragment")
                startActivity(mIntent)
            }
            // Uses the same gate as the tab titles: users who have not recharged, with the lure
            // flag on, get the recharge dialog instead of search.
            xiaomiao.zhibo.app.R.id.btn_search -> {
                if(App.isRecharge){
                    startActivity(Intent(activity, SearchActivity::class.java))
                }else{
                    if(App.isLureRecharge){
                        showFirstRechargeDialog()
                    }else{
                        startActivity(Intent(activity, SearchActivity::class.java))
                    }
                }
            }

            // Calls f() and then hides both views. onResume skips e() while the banner is GONE, so
            // it stays closed until a non-empty banner result makes it visible again.
            xiaomiao.zhibo.app.R.id.ivBannerClose -> {
                ivHomeBanner.f()
                ivHomeBanner.visibility=View.GONE
                ivBannerClose.visibility=View.GONE
            }
         }

    }


    /**
     * Appends the user id as uid; for example, user 42 gives RECHARGE_URL followed by "?uid=42".
     * Nothing opens when RECHARGE_URL is null or empty.
     */
    override fun onPriceClick() {
        val model = WebTransportModel()
        model.url = AppConfig.RECHARGE_URL + "?uid=" + UserInfoManager.getUserIdtoString()
        model.title = "充值"
        if (android.os.Build.VERSION.SDK_INT >= 9 && !AppConfig.RECHARGE_URL.isNullOrEmpty()) {
            WebActivity.start(activity, model)
        }
    }

    /**
     * The position indexes bannerList, which lines up with the image URLs because both lists are
     * filled in the same order. For example, tapping the third image reads bannerList[2]. A banner
     * with an empty href opens nothing.
     */
    override fun OnBannerClick(position: Int) { //跳转
        val model = WebTransportModel()
        model.url = bannerList[position].href
        model.title = bannerList[position].title
        if (model.url.isNotEmpty()) {
            WebActivity.start(activity, model)
        }
    }
    /**
     * State 0 is ViewPager's idle state, reached once any scroll settles. For users who have not
     * recharged, with the lure flag on, every settle opens the dialog and resets the pager to page
     * 0.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == 0) {
            if(App.isRecharge){
            }else{
                if(App.isLureRecharge){
                    showFirstRechargeDialog()
                    mAbSlidingTabView.setCurrentItem(0)
                }else{
                }
            }
        } else {
        }
    }

    /**
     * Users who have not recharged, with the lure flag on, are always sent back to page 0. Calling
     * setCurrentItem(0) here can re-enter this method with position 0, and that is the branch that
     * opens the dialog.
     */
    override fun onPageSelected(position: Int) {
        if(App.isRecharge){
        }else{
            if(App.isLureRecharge){
                mAbSlidingTabView.setCurrentItem(0)
                if (position === 0) {
                    showFirstRechargeDialog()
                }
            }else{
            }}
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Closing the dialog without paying returns these users to page 0 when the lure flag is on.
     */
    override fun onCloseClick() {
        if(App.isRecharge){
        }else{
            if(App.isLureRecharge){
                mAbSlidingTabView.setCurrentItem(0)
            }else{
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
