/*
 * Hosts the home screen's six swipeable list pages under a scrolling tab strip, with search,
 * messages, a sign-in widget, a daily-draw animation and a card for the last visited room.
 * initData builds the page list, then initView hands it to the ViewPager and binds the tab strip,
 * so initData must run first. Page changes report a statistic for the first four tabs and, on
 * index 4, schedule InviteRunnable, which shows an invite dialog at most once per calendar day.
 * View-model LiveData toggles the draw animation and the search icon, and EventBus events refresh
 * the last-room card or switch pages.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseCommonSubPage
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.MkfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.dialog.InviteFriendRoomDialog
import com.talbevia.live.event.EventCurrentFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.base.widget.SignView
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.WebDialogFragment

class HomeFragment : BaseFragment<HomeSubPageViewModel>(), View.OnClickListener,
    ViewPager.OnPageChangeListener {


    /**
     * Receives top-state changes from every BaseHomeSubPage; it must be set through
     * assignRefreshListener before a sub page reports, since the forwarder dereferences it with
     * !!.
     */
    var refreshListener: RefreshListener? = null

    /**
     * A single instance is kept so the same object can be posted and later removed from
     * MainThreadHelper.
     */
    private var inviteRunnable: InviteRunnable = InviteRunnable()

    /**
     * Titles are matched by index to the order pages are added in initData, so both lists must
     * change together.
     */
    private var tabTitles = arrayOf("关注", "热门", "日榜", "聊天", "才艺", "最新")

    private val pages = arrayListOf<BaseCommonSubPage<*>>()

    var selectedPage = 1

    /**
     * Created in initData; InviteRunnable takes the room offered in the invite dialog from it.
     */
    lateinit var makeFriendsFragment: MkfRoomFragment
    lateinit var hotHomePageFragment: HotHomePageFragment

    /**
     * Runs 3 s after page 4 is selected and checks its conditions again, because the user may have
     * left the page or another path may already have shown the dialog today.
     */
    inner class InviteRunnable : Runnable {
        override fun run() {

            if (vpHomePages.getCurrentItem() != 4 || !isResumed()) {
                return
            }


            // The last day the dialog was shown, stored as a yyyy-MM-dd string; the fixed default
            // only has to differ from today's string.
            val finger = SpUtil.getInstance("invite").getString("openTime", "2019-11-28")
            val s = SimpleDateFormat("yyyy-MM-dd").format(Date())


            if (finger == s) {

                return
            }

            // With no room available the day is not recorded, so a later visit to page 4 can still
            // show the dialog.
            val liveModel = makeFriendsFragment.randomLiveModel ?: return

            //处理弹窗

            SpUtil.getInstance("invite").putString("openTime", s)
            val inviteFriendRoomDialog = InviteFriendRoomDialog()
            inviteFriendRoomDialog.liveModel = liveModel
            inviteFriendRoomDialog.show(supportFM)


        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onClick(v: View?) {

        when (v) {
            ivSearch -> {
                PRouter.open(requireContext(), "/search/search")
            }
            ivMsg -> {
                PRouter.open(activity, "/message/conversation")
            }


        }
    }

    /**
     * Builds a new navigator from navigatorAdapter, which reads tabTitles each time the strip is
     * built, so the tab strip shows the current titles.
     */
    fun refreshNavigator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator!!.setScrollPivotX(0.7f)
        commonNavigator!!.setAdapter(navigatorAdapter)
        miHomeTabs.setNavigator(commonNavigator)
    }

    private val navigatorAdapter = object : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = ScaleTransitionPagerTitleView(context)
            pagerTitleView.text = tabTitles[index]
            pagerTitleView.textSize = 22f
            val padding = ViewUtil.dp2px(3f)
            pagerTitleView.setPadding(padding, 0, padding, 0)
            pagerTitleView.normalColor = Color.parseColor("#FF9B9B9B")
            pagerTitleView.selectedColor = Color.parseColor("#FFFDD836")
            // Tapping a title only moves the pager; the indicator follows through the
            // ViewPagerHelper binding made in initView.
            pagerTitleView.setOnClickListener {
                vpHomePages.setCurrentItem(index)

            }
            return pagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setMode(2)
            indicator.setColors(Color.parseColor("#FFFDD836"))
            indicator.setRoundRadius(2.0f)
            return indicator
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Only selections made after initView adds this listener arrive here, so the first page shown
     * (index 1) reports no statistic.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            viewModel.reportLiveListStatistics("gz", "1")
        } else if (position == 1) {
            viewModel.reportLiveListStatistics("rm", "1")
        } else if (position == 2) {
            viewModel.reportLiveListStatistics("zx", "1")
        } else if (position == 3) {
            viewModel.reportLiveListStatistics("fj", "1")
        }

        // Leaving index 4 removes a pending invite; the early returns below do not, but the
        // runnable checks the page index again when it runs.
        if (position == 4) {

            // Assumes a login model is present; a null throws here.
            val jyInviteInfo = UserInfoManager.getLoginModel()!!.jyInviteInfo
            // A non-empty invite id other than "0" together with is_jylive == 1 skips the invite
            // dialog for this user.
            if (jyInviteInfo != null && !TextUtils.isEmpty(jyInviteInfo.auid) && !jyInviteInfo.auid.equals(
                    "0"
                ) && jyInviteInfo.is_jylive == 1
            ) {
                return
            }


            val finger = SpUtil.getInstance("invite").getString("openTime", "2019-11-28")
            val s = SimpleDateFormat("yyyy-MM-dd").format(Date())


            if (finger == s) {

                return
            }

            // For example, selecting page 4 and staying for 3 s runs the dialog check; swiping
            // away within 3 s cancels it.
            MainThreadHelper.postDelayed(inviteRunnable, 3000)
        } else {
            MainThreadHelper.removeCallbacks(inviteRunnable)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Only an account switch reloads the WeChat config; plain login and logout do nothing here.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onSwitch(loginData: LoginModel) {
            viewModel.loadWxNewConfig()


        }

        override fun onLogin(loginModel: LoginModel) {}

        override fun onLoginOut() {}
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ivSearch.setOnClickListener(this)
        ivMsg.setOnClickListener(this)
    }

    /**
     * Page order sets each tab's index: 0 focus, 1 hot, 2 daily list, 3 LTf, 4 CYf, 5 newest.
     */
    override fun initData(argments: Bundle?) {
        hotHomePageFragment = HotHomePageFragment()
        makeFriendsFragment = MkfRoomFragment()
        pages.add(FocusonFragment())
        pages.add(hotHomePageFragment)
        pages.add(DailyListFragment())
        pages.add(LTfRoomFragment())
        pages.add(CYfRoomFragment())
        pages.add(NewestFragment())
        for (fragment in pages) {
            // Only BaseHomeSubPage pages report top-state changes, and each one forwards them to
            // refreshListener.
            if (fragment !is BaseHomeSubPage) continue
            fragment.setRefreshListener(object : BaseHomeSubPage.RefreshListener {
                override fun onTopStateChanged(isTop: Boolean) {
                    refreshListener!!.onTopStateChanged(isTop)
                }
            })
        }

        // After a successful check-in the user config is reloaded, whose result reaches
        // configLiveModel and can show or hide the daily draw.
        signView.onCallback = object : SignView.CallBackSign {
            override fun openSignWeb() {
                showSignWeb()
            }

            override fun signOver() {
                //打卡成功
                viewModel.loadCommonUserConfig()
            }

        }
    }

    fun showSignWeb() {
        val webTransportModel = WebTransportModel()
        webTransportModel.url=WebUrlConfig.SIGN_IN
        val fragment = WebDialogFragment.newInstance()
        fragment.setTransportModel(webTransportModel)
        fragment.show(childFragmentManager)
    }

    /**
     * Needs pages filled by initData, because the offscreen limit and the adapter are both taken
     * from it.
     */
    override fun initView(rootView: View?) {
        lifecycle.addObserver(pre_add)
        pre_add.setUid(UserInfoManager.userId.toString())

        //初始化 viewpager
        vpHomePages.setOffscreenPageLimit(pages.size)
        val adapter = CommonPagerAdapter(pages, getSupportFM())
        vpHomePages.setAdapter(adapter)

        val commonNavigator = CommonNavigator(context)
        commonNavigator!!.setScrollPivotX(0.7f)
        commonNavigator!!.setAdapter(navigatorAdapter)
        miHomeTabs.setNavigator(commonNavigator)
        ViewPagerHelper.bind(
            miHomeTabs,
            vpHomePages
        )


        // Selected before the listener is added, so this first selection causes no statistic or
        // invite scheduling.
        vpHomePages.setCurrentItem(1)
        vpHomePages.addOnPageChangeListener(this)


        //获取微信配置
        viewModel.loadWxNewConfig()

        //读取小搜索开关
        viewModel.loadSmallSearchSwitch()
        UserStatusMonitor.register(userStatusListener, true)
    }

    /**
     * Each call sets the click handler again and sends another "mrhl" statistic; the Rx result is
     * ignored.
     */
    fun showDailyDraw() {
        mainWebpView.visibility = View.VISIBLE
        LogUtil.log("refresh_DAILY_DRAW")
        mainWebpView.loadRes(R.drawable.day_lucy)
        mainWebpView.setAutoPlay(true)
        mainWebpView.setOnClickListener {

            // Bury point 18 is recorded on the tap, and the same type goes to the web dialog
            // through burType.
            BuryPointHelper.buryStatistic(18)
            val webTransportModel = WebTransportModel()
            webTransportModel.url=WebUrlConfig.FLOWER_DRAW
            webTransportModel.burType=18
            val fragment = WebDialogFragment.newInstance()
            fragment.setTransportModel(webTransportModel)
            fragment.show(childFragmentManager)
        }
        ReposityManager.get().create(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.userId, "2", "mrhl")
            .subscribe()
    }

    override fun observeLiveData() {
        // The daily-draw animation is shown or hidden on every config emission; a null value
        // throws at !!.
        viewModel.configLiveModel.observe(this, Observer {
            if (it!!.isShowDailyDraw()) {
                showDailyDraw()
            } else {
                mainWebpView.visibility = View.GONE
            }

        })

        // The small-search switch shows or hides the search icon; a null value throws.
        viewModel.searchLiveModel.observe(this, Observer {

            if (it!!) {
                ivSearch
                    .visibility = View.VISIBLE
            } else {
                ivSearch
                    .visibility = View.GONE
            }

        })
    }


    /**
     * Removing the callback first stops a pending invite from running after the pager view is
     * gone.
     */
    override fun onDestroyView() {
        MainThreadHelper.removeCallbacks(inviteRunnable)
        super.onDestroyView()

    }

    /**
     * Runs on the main thread, and refreshes the last-room card only while it is actually on
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLast(messageEvent: MessageEvent) {
        if (messageEvent.getMessage().equals("START_REFRESH_LIVE")) {
            LogUtil.log("refresh_last")
            if (lastLiverRoom
                    .isShown
            ) {
                lastLiverRoom
                    .refreshRoom()
            }
        }

    }

    /**
     * The last-room card is rebuilt on each resume from the JSON string and the show flag stored
     * in the "lastliveRoome" preferences.
     */
    override fun onResume() {
        super.onResume()
        val selectRoom = SpUtil.getInstance("lastliveRoome").getString("room", "")

        val isShowSelectLockRoom = SpUtil.getInstance("lastliveRoome").getBoolean("isShow", true)


        LogUtil.log("lastLive " + selectRoom)

        // An empty stored room or a false isShow flag hides the card; the flag defaults to true
        // when it was never written.
        if (TextUtils.isEmpty(selectRoom) || !isShowSelectLockRoom) {
            lastLiverRoom
                .visibility = View.GONE
        } else {
            lastLiverRoom
                .visibility = View.VISIBLE
            val jsonToT = JsonUtil.fromJson(selectRoom, LiveModel::class.java)
            lastLiverRoom.bindLiveModel(jsonToT, supportFM)
        }

        //更新打卡
        signView.refresh()
    }

    fun assignRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    fun pauseHotAdapters() {
        hotHomePageFragment.pauseAdapters()
    }

    fun resumeHotAdapters() {
        hotHomePageFragment.resumeAdapters()
    }

    /**
     * A tap on the home tab while home is shown: the shown page reloads and its list goes back to
     * the top when the data arrives. Does nothing before the view exists.
     */
    fun onHomeTabClick() {
        // Null before the view exists, so a tap that early is ignored.
        val pager = vpHomePages ?: return
        val page = pages.getOrNull(pager.currentItem) ?: return
        // A page whose fragment has no view yet cannot reload, so the tap is dropped.
        if (page.view == null) return
        BaseHomeSubPage.setShouldScrollTop(true)
        page.fetchData()
    }

    fun readCurrentItem() {
        vpHomePages?.getCurrentItem()
    }


    /**
     * With the default posting mode this runs on the thread that posted the event; ViewPager
     * clamps an out-of-range index to the first or last page.
     */
    @Subscribe
    fun onEvent(event: EventCurrentFragment) {
        vpHomePages.setCurrentItem(event.index)

    }

    interface RefreshListener {
        fun onTopStateChanged(isTop: Boolean)
    }


    /**
     * Registration here is paired with unregistration in onDestroy, so events can arrive while the
     * view is destroyed and recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)

        // The sign view's timer is stopped here because it may outlive the view; the safe call
        // copes with a view that is already gone.
        signView?.stopTimer()
        super.onDestroy()
    }
}
