/*
 * Shows a hot-anchors home page: a two-column grid of anchor entries under a header that holds a
 * banner, two anchor grids and a horizontal recommendation strip. createAdapter supplies the main
 * adapter, initView inflates the header and binds every adapter, and observeLiveData turns
 * view-model results into visibility changes or further section and lock-info requests. The
 * gold-anchor lock position in ConstantCacha is shared between those observers and the unlock
 * dialog. A click on an anchor goes through viewModel.onLiveClick to onEnterRoom, which opens the
 * room activity with the page's room list. Scrolling fades the themed background and reports
 * header state to ChangeListener, while EventBus "refresh" messages reload the sections between
 * onCreate and onDestroy.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.BannerHolderCreator
import com.talbevia.live.activity.main.homepage.adapter.HotAdAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.IndicatorItemAdapter
import com.talbevia.live.activity.main.homepage.adapter.MultipleDynamicAnchorBean
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ibanner.Banner
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.RandomMemu
import com.galmeto.base.widget.LoadingDialog
import kotlinx.android.synthetic.main.layout_refresh_hot_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
 * 热门页面的展示
 */
class HotHomePageFragment : BaseHomeAdSubPage<HomeSubPageViewModel>() {

    /**
     * Adapter for the horizontal recommendation strip; assigned only in initView.
     */
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * The two header grid adapters are lateinit, so resumeAdapters and pauseAdapters throw if
     * called before initView has run.
     */
    private lateinit var adapterBottom: HotAnchorAdapter
    private lateinit var adapterTop: HotAnchorAdapter
    /**
     * Set in createAdapter and bound in initView, so createAdapter must have run before initView.
     */
    private lateinit var adAnchorAdapter: HotAdAnchorAdapter

    private var switchView: View? = null

    private var banner: Banner? = null

    private var topRecycler: MaxRecyclerView? = null
    private var bottomRecycler: MaxRecyclerView? = null
    private var newrecomRecycler: MaxRecyclerView? = null

    private lateinit var newrecomLayout: ConstraintLayout

    /**
     * Reset to 0 on every anchor click.
     */
    private var lastPosition: Int = 0

    /**
     * Receives 0 while the header is at the top and still within the fade range, and 1 otherwise.
     */
    var changeListener: ChangeListener? = null

    private var pageTag = ""


    /**
     * Stays -1 until the first unlock info arrives; only a value above 0 triggers an automatic
     * unlock.
     */
    private var unlockTimes = -1


    override fun createAdapter(): BaseQuickAdapter<MultipleDynamicAnchorBean, BaseViewHolder> {
        adAnchorAdapter = HotAdAnchorAdapter()
        return adAnchorAdapter
    }

    override fun observeLiveData() {
        super.observeLiveData()

        //banner
        viewModel.bannerLiveData.observe(this, Observer {
            // A null list is ignored, and an empty list hides the banner instead of updating it.
            it?.let {
                if (it.isEmpty()) {
                    banner?.visibility = View.GONE
                } else {
                    banner?.visibility = View.VISIBLE
                    banner?.update(it)
                }
            }
        })
        viewModel.shopSwitchLiveData.observe(this, Observer {
            it?.let { switch ->
                switchView?.visibility = if (switch.isSwitchs) View.VISIBLE else View.GONE
            }
        })
        viewModel.topLiveData.observe(this, Observer {
        })
        viewModel.bottomLiveData.observe(this, Observer {
        })
        viewModel.newrecomLiveData.observe(this, Observer {
        })

        // Any emission resets lockPosition to -1 before reloading, so the unlock info that follows
        // cannot auto-unlock, because only positions 1 and 2 qualify.
        viewModel.anyLiveData.observe(this, Observer {
            ConstantCacha.lockPosition = -1
            viewModel.loadGoldLockInfo()
            viewModel.loadHomeSections()
        })

        // Example: lockPosition 1 with hasLockNum 2 reloads the sections; lockPosition 1 with
        // hasLockNum 0 and times 3 unlocks position 1; times 0 or lockPosition -1 does nothing.
        viewModel.unlockGoldAnchorLiveData.observe(this, Observer {
            unlockTimes = it.times
            val lockInfo = it.hasLockNum
            if (ConstantCacha.lockPosition == 1 || ConstantCacha.lockPosition == 2) {
                if (lockInfo == 2){
                    viewModel.loadHomeSections()
                }else if (unlockTimes > 0){
                    viewModel.unlockGoldAnchor2(ConstantCacha.lockPosition)
                }
            }
        })

    }


    /**
     * Loads the shop switch and the sections, then broadcasts START_REFRESH_LIVE; fetchData reuses
     * this path.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadShopSwitch()
        viewModel.loadHomeSections()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    override fun onResume() {
        super.onResume()
        // Only the Baidu channel refreshes lock info on every resume.
        if (ChannelUtil.isBaiduChannel()) {
            viewModel.loadGoldLockInfo()
        }
    }

    /**
     *  事件处理
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        // Only the exact "refresh" message reloads; others, including the START_REFRESH_LIVE this
        // page posts, are ignored here.
        if (messageEvent.message == "refresh") {
            viewModel.loadHomeSections()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration in onCreate pairs with unregistration in onDestroy, which runs before super
        // so no events arrive during teardown.
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }


    /**
     * Only the two header grids are resumed and paused here; the main adapter gets lifecycle
     * events as an observer instead.
     */
    fun resumeAdapters() {
        adapterBottom.resume()
        adapterTop.resume()
    }


    fun pauseAdapters() {
        adapterBottom.pause()
        adapterTop.pause()
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)

        LoadingDialog.getInstance().showLoadingDialog(activity, "")

        recycler_view.layoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        //顶部
        val header =
            LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header, recycler_view, false)

        // The header layout must contain bannerView, since the next line dereferences banner with
        // !!.
        banner = header.findViewById(R.id.bannerView)

        banner!!.setIndicatorAdapter(IndicatorItemAdapter(mContext))


        banner?.apply {
            setFrameLayoutParams(getFrameLayoutParams().apply {
                bottomMargin = ViewUtil.createDp(2f)
            })

        }

        // The cast fails if newrecomlayout is not a ConstraintLayout.
        newrecomLayout = header.findViewById<View>(R.id.newrecomlayout) as ConstraintLayout

        topRecycler = header.findViewById(R.id.recyclertop)
        topRecycler?.layoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        topRecycler?.addItemDecoration(ReItemDecoration())
        adapterTop = HotAnchorAdapter()
        // The top grid uses type 0 and the bottom grid type 1.
        adapterTop.updateType(0)
        // The theme flag decides whether the animated and static backgrounds show; the scroll
        // listener still sets their alpha either way.
        if (ThemeConfig.isOpenTheme) {
            webp_back.visibility = View.VISIBLE
            iv_back.visibility = View.VISIBLE
            webp_back?.loadRes(R.drawable.hot_back)
            webp_back?.setAutoPlay(true)
        } else {
            webp_back.visibility = View.GONE
            iv_back.visibility = View.GONE
        }
        adapterTop.bindToRecyclerView(topRecycler)

        bottomRecycler = header.findViewById(R.id.recyclerbottom)
        bottomRecycler?.layoutManager = GridLayoutManager(context, RandomMemu.getHotSpan())
        bottomRecycler?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        adapterBottom.bindToRecyclerView(bottomRecycler)
        adapterBottom.updateType(1)

        newrecomRecycler = header.findViewById(R.id.recycler)
        newrecomRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        newrecomRecycler?.addItemDecoration(NewRecomItemDecoration())
        newrecomAdapter = NewrecomAdapter()
        newrecomRecycler?.adapter = newrecomAdapter


        banner?.setHolderCreator(BannerHolderCreator())


        // Binding first and then adding the header puts the header at adapter position 0, ahead of
        // every data item.
        adAnchorAdapter.bindToRecyclerView(recycler_view)
        adAnchorAdapter.addHeaderView(header)
        adAnchorAdapter.setItemType(2)

        // Replaces the manager set earlier with a fixed two-column grid.
        recycler_view.layoutManager = GridLayoutManager(context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Type 0 anchors take one of two columns, and any other type, such as the
                    // header, takes the full width. Example: a header at position 0 spans 2 and
                    // two anchors share a row.
                    return if (adAnchorAdapter.getItemViewType(position) == 0) {
                        1
                    } else {
                        2
                    }
                }
            }
        }
        recycler_view.addItemDecoration(PlateStateItemDecoration())
        // Only type 0 items with a non-null liveModel open a room; all other taps are ignored.
        adAnchorAdapter.setOnItemClickListener { _, view, position ->
            val item = adAnchorAdapter.data[position] as MultipleDynamicAnchorBean
            if (item.type == 0) {
                item.liveModel?.let {
                    lastPosition = 0
                    viewModel.onLiveClick(it)
                }

            }
        }
        // Lets the three adapters react to the fragment's lifecycle events.
        lifecycle.addObserver(adapterTop)
        lifecycle.addObserver(adapterBottom)
        lifecycle.addObserver(adAnchorAdapter)


        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // When the first attached child is no longer adapter position 0, the header has
                // scrolled away, and refreshListener is told so.
                val view = recyclerView.layoutManager?.getChildAt(0)
                view?.apply {
                    refreshListener?.onTopVisibilityChanged((recyclerView.layoutManager?.getPosition(this) != 0))
                }

                val view2 = recyclerView.layoutManager?.getChildAt(0)
                view2?.apply {
                    val position = recyclerView.layoutManager?.getPosition(this)
                    refreshListener?.onTopVisibilityChanged((position != 0))
                    val scrollY: Int = scrollOffset(recyclerView)
                    // Fade: a scrollY of 0 gives alpha 1, 750 gives 0.5 and 1500 gives 0; past
                    // 1500 or off the header, both backgrounds are hidden and the listener gets 1.
                    if (scrollY <= 1500 && position!! < 1) {
                        val alpha: Float = 1.0f - scrollY / 1500.0f
                        iv_back.alpha = alpha
                        webp_back.alpha = alpha
                        changeListener?.onPositionChanged(0)

                    } else {
                        iv_back.alpha = 0f
                        webp_back.alpha = 0f
                        changeListener?.onPositionChanged(1)
                    }
                }
            }

            // GridLayoutManager is a LinearLayoutManager, so this branch runs for the grid. The
            // offset assumes equal item heights, index × height − top. Example: index 0 with top
            // −300 gives 300.
            fun scrollOffset(mRecyclerView: RecyclerView): Int {
                var result = 0
                if (mRecyclerView.layoutManager != null && mRecyclerView.layoutManager is LinearLayoutManager) {
                    val manager = mRecyclerView.layoutManager as LinearLayoutManager
                    val index = manager.findFirstVisibleItemPosition()
                    val firstVisibleChild = manager.findViewByPosition(index)
                    val itemHeight = firstVisibleChild!!.height
                    result = index * itemHeight - firstVisibleChild.top
                }
                return result

            }

        })

    }

    override fun onEnterRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val liveBeans = mutableListOf<LiveModel>()
        // Works on a copy, so later changes to the adapter list do not affect the list collected
        // here.
        val roomListClone = ArrayList(adAnchorAdapter.data)
        roomListClone.map {
            // Type 0 entries must carry a liveModel, or the !! throws; their order in the list is
            // kept in ROOM_LIST.
            if (it.type == 0) {
                liveBeans.add(it.liveModel!!)
            }
        }
        // fromType "rm" matches this page's pageName.
        var postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", "rm")
            .withSerializable("ROOM_LIST", liveBeans as Serializable)
        // Routing failures reported to otherActivity are only logged, and success does nothing.
        PRouter.getInstance(getContext(), postcard, object : PRouterCallBack {
            override fun otherActivity(arg0: PRouterCallBack.TYPE?, arg1: String?) {
                LogUtil.e(arg1)
            }

            override fun success() {}
        })

    }

    /**
     * Created eagerly with the fragment, while firstChargeDialog is built on first use.
     */
    val goldChargeDialog: GoldChargeDialog = GoldChargeDialog()

    val firstChargeDialog: FirstChargeDialog by lazy {
        FirstChargeDialog().apply {
            setCallback(object : FirstChargeDialog.ChargeCallback {
                // A completed charge reloads the sections.
                override fun hasCharge() {
                    viewModel.loadHomeSections()
                }
            })
        }
    }

    val themeConfig: ThemeConfig = ThemeConfig()

    private fun showGoldChargeDialog() {
        // Checks both isAdded and the tag so that quick repeated calls cannot show the dialog
        // twice.
        if (!goldChargeDialog.isAdded && null == supportFM.findFragmentByTag("GoldCharge")) {
            goldChargeDialog.show(supportFM, "GoldCharge")
        }
    }

    private fun showUnlockVipDialog() {
        // A positive answer unlocks at the current shared lockPosition; negative and dismiss do
        // nothing.
        CommonTipDialog.newInstance("", "您可以免费解锁一个VIP主播，是否现在解锁？", true, "确定")
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    viewModel.unlockGoldAnchor2(ConstantCacha.lockPosition)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }
            }).show(supportFM)

    }

    override fun fetchData() {
        lazyFetcher(null)
    }

    fun registerChangeListener(changeListener: ChangeListener) {
        this.changeListener = changeListener
    }

    /**
     * Always "rm"; assignments are ignored.
     */
    override var pageName: String
        get() = "rm"
        set(value) {}

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    /**
     * Implemented by the page's host to follow header state, 0 or 1, as sent from the scroll
     * listener.
     */
    public interface ChangeListener {
        fun onPositionChanged(position: Int)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
