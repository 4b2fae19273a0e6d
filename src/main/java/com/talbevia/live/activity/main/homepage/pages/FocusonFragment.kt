/*
 * Shows the user's followed live streams in a three-column grid with pull-to-refresh, an empty
 * view and an optional banner ad. initView wires the adapter from createAdapter, the grid, the
 * spacing decoration, the refresh helper and the click handlers, then asks the view model for
 * followed lives. observeLiveData passes each result or error to the refresh helper and closes the
 * loading dialog on the first response only. setViewData starts the delayed banner load, and the
 * ad's reload callback runs that same load again.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter
import com.talbevia.live.event.EventCurrentFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    /**
     * Assigned in initView and used by the observers in observeLiveData, so an observer firing
     * before initView would hit an uninitialized lateinit property.
     */
    private lateinit var smartRefreshHelper2: SmartRefreshHelper<LiveModel>
    private lateinit var adapter2: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * Set to false by whichever observer responds first, success or error, so the loading dialog
     * is cancelled only once.
     */
    private var firstLoad = true
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter2 = FocusonAdapter()
        return adapter2
    }

    /**
     * Built on the first loadBannerAd run; reloadCallback starts a new delayed load through
     * loadBannerAd each time the helper invokes it.
     */
    private val bannerAdHelperLazy: BannerAdHelper? by lazy {
        BannerAdHelper(
            requireActivity(),
            30000,
            lifecycle,
            EnvironmentConfig.AD_BANNER_FMHOME_FOUCUS,
            handler = object : AdsHelper.OnLoadAdSimpleHandler {
                override fun onSuccess() {
                    // Nothing is shown if the ad succeeds after the view is destroyed.
                    view?.findViewById<View>(R.id.vClose)?.visibility = View.VISIBLE
                }

                override fun onProgress(progress: Int) {
                    super.onProgress(progress)
                }

                override fun onFail() {
                }

                override fun onDismiss() {
                }
            }).apply {
            reloadCallback = {
                loadBannerAd()
            }
        }
    }

    private fun loadBannerAd() {
        // launchWhenStarted holds the body while the fragment is below STARTED, and the one-second
        // delay comes before the container is looked up.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            // Screen width converted from px to dp minus 30; for example, a screen of 360 dp gives
            // a width of 330f.
            val width = (ViewUtil.px2dp(ScreenUtil.getWidth()) - 30).toFloat()
            val rate = 2.30769
            bannerAdHelperLazy?.loadBannerAd(
                width,
                rate,
                requireView().findViewById<CardView>(R.id.bannerContainer),
                requireActivity(),
            )
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The ad loads only when the global ad flag is on and this page's tag is "focus"; the
        // container is made visible either way.
        if (ConstantCacha.isAdShowTotal && pageTag == "focus") {
            loadBannerAd()
        }
        requireView().findViewById<CardView>(R.id.bannerContainer).visibility = View.VISIBLE
        ViewUtil.px2dp(ScreenUtils.getScreenWidth(mContext))
    }

    /**
     * initView also calls loadFollowedLives, so one page opening can request the list more than
     * once.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadFollowedLives()
    }

    override fun initView(rootView: View?) {
        prepareLayout()
        // Hides the whole ad row; the close button only becomes visible after an ad loads
        // successfully.
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        }

        adapter2.setOnItemClickListener { _, _, position ->
            val liveModel = adapter2.data[position] as LiveModel
            // Streams whose online_live is "1" open the live room; any other value opens the
            // host's profile instead.
            if (liveModel.online_live.equals("1")) {
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge) {
                    // With the charge flag on and no recharge yet, a non-manager user tapping
                    // either of the first two cells gets the first-charge dialog instead of the
                    // room.
                    if (!UserInfoManager.getUserInfo()!!.isManager && (position == 0 || position == 1)) {
                        val dialog = FirstChargeDialog()
                        dialog.show(supportFM!!)
                        return@setOnItemClickListener
                    }
                }
                viewModel.onLiveClick(liveModel)
            } else {
                PRouter.navigation(
                    context, ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", liveModel.host.uid.toInt())
                )
            }
        }
        // 设置 LayoutManager 为 3 列
        viewModel.loadFollowedLives()
        // Three columns here match the position % 3 column maths in FoucusonItemDecoration.
        val layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = adapter2
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            this.layoutManager = layoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(FoucusonItemDecoration())
        // Clearing first keeps the empty view from holding an older copy of focus_empty. Inflating
        // with a parent attaches the layout and returns that parent, so inflate can find the
        // button below.
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).removeAllViews()
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.focus_empty,
            requireView().findViewById<CommonEmptyView>(R.id.emptyView)
        )
        // The trailing lambda is the refresh action; the observers report back to this helper
        // through onFetchDataFinish or onFetchDataError.
        smartRefreshHelper2 = SmartRefreshHelper<LiveModel>(
            adapter2,
            requireView().findViewById(R.id.recycler_view),
            requireView().findViewById(R.id.refresh_layout),
            requireView().findViewById(R.id.emptyView),
            0, 0, false,
            {
                viewModel.loadFollowedLives()
            })
        inflate.findViewById<Button>(R.id.bt_focus_gotohot).setOnClickListener {
            // Posts a tab-switch event with index 1 for whatever subscriber handles
            // EventCurrentFragment.
            EventBus.getDefault().post(EventCurrentFragment(1))
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Checks only when scrolling stops or settles. If the first attached child is
                    // at adapter position 5, the listener is told true (away from top); at
                    // position 0 it is told false.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // 拿到第一个可见itemview
                        val view: View? = recyclerView.layoutManager?.getChildAt(0)
                        if (view != null) {
                            // 拿到第一个可见itemview 的索引
                            val position: Int? = recyclerView.layoutManager?.getPosition(view)
                            getRefreshListener()?.onTopStateChanged(position != 0)
                        }
                    }
                }

            })
    }

    /**
     * Always reports "gz"; assignments are ignored.
     */
    override var pageName: String
        get() = "gz"
        set(value) {}
    /**
     * setViewData compares against this tag to decide whether to load the banner.
     */
    override var pageTag: String = "focus"
    override fun observeLiveData() {
        super.observeLiveData()
        // Each new list goes to the refresh helper. The first response closes the loading dialog.
        // A pending scroll-to-top request is run once and then cleared, and "stopRotation" is
        // posted.
        viewModel.followPlayingLiveData.observe(this) {
            smartRefreshHelper2.onFetchDataFinish(it)
            LogUtil.log("关注1-->${it?.size}")
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            if (isShouldScrollTop()) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                setShouldScrollTop(false)
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        }
        // The error path mirrors the success path but never scrolls to the top.
        viewModel.anchorErrorLiveData.observe(this) {
            smartRefreshHelper2.onFetchDataError()
            LogUtil.log("关注2")
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every column branch sets the same rect: half of dp2px(8) on each side, dp2px(7f) on top and
     * dp2px(8f) below. If dp2px(8) returns 24, each item gets 12 on each side, so neighbouring
     * cells sit 24 apart.
     */
    class FoucusonItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // viewLayoutPosition is the position from the latest layout pass, so the column is
            // known even while the adapter is changing.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val column = position % 3 // 所在列
            val innerMargin = ViewUtil.dp2px(8)
            val innerPadding = ViewUtil.dp2px(7f)
            val dp4 = ViewUtil.dp2px(8f)

            when (column) {
                0 -> {
                    // 第一列
                    outRect.set(innerMargin / 2, innerPadding, innerMargin / 2, dp4)
                }

                1 -> {
                    // 第二列
                    outRect.set(innerMargin / 2, innerPadding, innerMargin / 2, dp4)
                }

                else -> {
                    // 第三列
                    outRect.set(innerMargin / 2, innerPadding, innerMargin / 2, dp4)
                }
            }
        }
    }
}
