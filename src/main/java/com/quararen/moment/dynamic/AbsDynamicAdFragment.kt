/*
 * Base fragment for a moment feed that mixes ad rows into a RecyclerView list of
 * MultipleMomentBean entries: type 0 rows carry a MomentModel and type 1 rows carry an ad view.
 * Subclasses supply the RecyclerView, refresh helper and news-feed helper. observeLiveData hands
 * each fetched page to the refresh helper, then calls loadNewsAd to splice ads into the rows when
 * ConstantCacha.isAdShowTotal is set. momentList links the two steps by recording the rows that
 * existed before the latest page. A scroll listener drives video autoplay and view counting, and
 * EventBus messages open VIP, recharge or customer-service screens.
 */
package com.quararen.moment.dynamic

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.player.engine.EngineType
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.baidu.ReItemDecoration
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.AppCache
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import org.greenrobot.eventbus.Subscribe
import web.WebActivity

/**
 * observeLiveData must run before any item click, because the adapter's click callback uses
 * mEnterRoomVm, which is only assigned there.
 */
abstract class AbsDynamicAdFragment<T : DynamicVm> : BaseFragment<T>() {

    /**
     * Snapshot of adapter.data taken before a load-more page is applied. It is left empty on
     * refresh, so its size marks where new rows begin.
     */
    lateinit var momentList: ArrayList<MultipleMomentBean>
    /**
     * Comma-joined authids of the moments fully visible after the last long enough scroll. It is
     * sent to viewModel.countView.
     */
    var tagString: String = ""
    val separator = ','
    var type: String = ""
    /**
     * Sum of absolute vertical pixels scrolled since the list last went idle. It is reset to 0 on
     * every idle state.
     */
    var scrollDistance = 0
    private lateinit var mEnterRoomVm: EnterRoomVm
    /**
     * Reset to 0 when refreshed data arrives, and incremented each time a page triggers an ad
     * load.
     */
    var adShowCount = 0
    var refreshCallback: (() -> Unit)? = null
    var adView: View? = null
    private var viewCache: HashMap<Int, View>? = null

    // 适配百度瀑布流
    protected val layoutManager by lazy<RecyclerView.LayoutManager> {
        createLayoutManager()
    }

    /**
     * Uses a two-column vertical staggered grid when ChannelUtil.isBaiduChannel() is true,
     * otherwise a vertical linear list.
     */
    private fun createLayoutManager(): RecyclerView.LayoutManager {
        return if (ChannelUtil.isBaiduChannel()) {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            LinearLayoutManager(context)
        }
    }

    /**
     * Needs an attached activity, because it wraps that activity's content view. Its first use is
     * the lifecycle registration in initView.
     */
    private val outGiftAniHelper by lazy {
        OutGiftAniHelper(requireActivity().findViewById<View>(android.R.id.content) as ViewGroup)
    }

    /**
     * Runs on every construction of a subclass instance, before any view exists.
     */
    init {
        ListEngineManager.initEngine(AppCache.getContext(), EngineType.IJK_PLAYER, true, true, true)
    }

    /**
     * Clicking a row enters that user's room, using the moment's uid converted with toInt().
     */
    protected val adapter: BaseQuickAdapter<MultipleMomentBean, *> by lazy {
        adCreateAdapter(requireContext(), this, {
            mEnterRoomVm.startEnterRoom(it.uid.toInt())
        }, viewModel, layoutManager as LinearLayoutManager, childFragmentManager, outGiftAniHelper, false, type)
    }


    override fun initView(rootView: View?) {
        registEventBus(this)
        lifecycle.addObserver(outGiftAniHelper)

        momentList = ArrayList()
        if (ChannelUtil.isBaiduChannel()) {
            getRecyclerView().addItemDecoration(ReItemDecoration())
        }


        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var autoPlayTool: AutoPlayTool = AutoPlayTool(60, 1)

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers autoplay and counting, so a fling is handled once,
                // when it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.playVisible(recyclerView)
                    if (layoutManager == null) {
                        val isLinear = getRecyclerView().layoutManager is LinearLayoutManager
                    }
                    val distance = scrollDistance
                    // Example: a 900-pixel-high list gives a threshold of 300, so a scroll of 350
                    // pixels counts views and a scroll of 200 does not.
                    val threshold = getRecyclerView().height / 3
                    // As in AbsDynamicFragment, a scroll past the threshold counts the moments that
                    // are fully shown (ad rows have no moment).
                    if (distance > threshold && layoutManager is LinearLayoutManager) {
                        val manager = layoutManager as LinearLayoutManager
                        // Rows without a momentModel, such as ad rows, are dropped by mapNotNull.
                        // If positions 3 to 5 are fully visible and position 4 is an ad, two
                        // authids are joined.
                        tagString = (manager.findFirstCompletelyVisibleItemPosition()..manager.findLastCompletelyVisibleItemPosition())
                            .mapNotNull { adapter.getItem(it)?.momentModel?.authid }.joinToString(separator.toString())
                        viewModel.countView(tagString)
                    }
                    scrollDistance = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolling()
                scrollDistance += Math.abs(dy)
            }
        })

    }

    abstract fun getRefreshHelper(): SmartRefreshHelper<MultipleMomentBean>

    abstract fun getNewsFeedHelper(): NewsFeedHelper?


    /**
     * 加载广告
     */
    fun loadNewsAd() {
        // 广告宽
        val mAdviewWidth = (ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 20).toFloat()
        // The ad width is the screen width in dp minus 20, and a height of 0 is passed with it.
        getNewsFeedHelper()?.loadAds(arrayOf(mAdviewWidth, 0f), requireActivity(), { adView ->
            adView?.let { adViewX ->
                this.adView = adViewX
                if (adapter.data.size >= 1) {
                    // On refresh momentList is empty, so scanning starts at 0. After a load-more
                    // page, scanning starts at the old row count, so only the new rows are
                    // examined.
                    var startIndex = if (momentList.size >= adapter.data.size) 0 else momentList.size
                    for (i in startIndex until adapter.data.size) {
                        // The range end is fixed before any insertion. With 10 rows starting at 0,
                        // an ad goes in at 1, the old row 5 moves to 6, and a second ad goes in at
                        // 6.
                        if ((i - 1) % 5 == 0 && adapter.data[i].type != 1) {
                            adapter.addData(i, MultipleMomentBean(1, this.adView))
                        }
                    }

                }
            }
        }, { adView ->
            // Removes every entry holding the closed ad view.
            for (i in adapter.data.indices.reversed()) {
                // Walking indices backwards keeps the lower indices that have not been visited yet
                // valid after each remove.
                if (adapter.data[i].adView == adView) {
                    adapter.remove(i)
                }
            }
        })
    }

    override fun observeLiveData() {
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = supportFM
        viewModel.getMomentLiveData2().observe(this, Observer { lastIdModel: LastIdModel<MomentModel>? ->
            if (getRefreshHelper().isRefreshing) {
                // A refresh restarts ad counting, notifies refreshCallback and drops the previous
                // snapshot.
                adShowCount = 0
                refreshCallback?.invoke()
                momentList.clear()
            }
            if (null == lastIdModel) {
                getRefreshHelper().onFetchDataError()
            } else {
                momentList.clear()
                // On load-more, the current rows are copied before the new page is applied, so
                // loadNewsAd can start after them.
                if (!getRefreshHelper().isRefreshing) momentList.addAll(adapter.data)
                val arrayList = lastIdModel.list.toMultipleBeans()
                // A last_id of "-1" is passed as false, meaning no further pages; any other value
                // is passed as true.
                getRefreshHelper().onFetchDataFinish(arrayList, lastIdModel.last_id != "-1")
                if (ConstantCacha.isAdShowTotal && getNewsFeedHelper() != null) {
                    adShowCount++
                    loadNewsAd()
                }
            }
        })
        // If several rows match the deleted authid, only the last matching index is removed.
        viewModel.getDeleteLiveData2().observe(this, Observer(fun(model: MomentModel?) {
            var deletedModel: MomentModel? = null
            var lastDelPos = -1
            for ((i, multipleMomentBean) in adapter.data.withIndex()) {
                if (multipleMomentBean.momentModel != null && multipleMomentBean.momentModel?.authid == model?.authid) {
                    deletedModel = multipleMomentBean.momentModel
                    lastDelPos = i
                }
            }

            if (null != deletedModel) {
                val pos = lastDelPos
                var player: LifeCircleListVideoPlayer? = null
                // Layout positions include header rows, so the data index is shifted by
                // headerLayoutCount to find the on-screen row and pause its playing video before
                // removal.
                val childAt = getRecyclerView().layoutManager?.findViewByPosition(pos + adapter.headerLayoutCount)
                if (childAt != null) {
                    player = childAt.findViewById<LifeCircleListVideoPlayer?>(R.id.mVideoPlayer)
                }
                if (null != player && player.isPlaying()) {
                    player.pause()
                }
                adapter.remove(pos)
            }
        }))
    }

    /**
     * Every fetched moment becomes a type 0 row with no ad view.
     */
    private fun List<MomentModel>.toMultipleBeans(): ArrayList<MultipleMomentBean> {
        return run {
            ArrayList(map {
                MultipleMomentBean(0, null, it)
            })
        }
    }

    abstract fun setRefreshHelper(helper: SmartRefreshHelper<MultipleMomentBean>)

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    abstract fun getRootContainer(): ViewGroup

    abstract fun getRecyclerView(): RecyclerView


    /**
     * Looks the id up in the cache first and falls back to findViewById on the fragment's root
     * view. The result is cached even when it is null.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        val rootContainer = getView()
        if (view == null && rootContainer != null) {
            view = rootContainer.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }


    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps views from a destroyed hierarchy from being returned after the view
        // is recreated.
        clearViewCache()
    }

    /**
     * Receives events only between registEventBus in initView and unregisterEventBus in onDestroy.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到关闭web1")
        if (messageEvent.getMessage() == "OPEN_VIP") {
            // For OPEN_VIP and OPEN_RECHARGE the event's model must be a String uid, or the cast
            // throws.
            val uid = messageEvent.model as String
            val postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid", uid).withInt("type", 2)
            PRouter.navigate(activity, postcard)
        } else if (messageEvent.getMessage() == "OPEN_RECHARGE") {
            val uid = messageEvent.model as String
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.PAY_PAL
            webTransportModel.title = getString(R.string.title_str_recharge)
            webTransportModel.auid = uid
            webTransportModel.isRecharge = true
            webTransportModel.rechargeType = RechargeType.Gift
            // Calls RechargeService with the Gift recharge type before the WebActivity is opened
            // with the same model.
            RechargeService.recharge(
                webTransportModel.rechargeType.type)
            WebActivity.start(activity, webTransportModel)
        } else if (messageEvent.getMessage() == "OPEN_SERVICE") {
            // This branch needs getUserInfo() to return a non-null user, because it is
            // dereferenced with !!.
            val userInfo = UserInfoManager.getUserInfo()
            val instance = CustomerserviceManager.getInstance()
           instance.openCustomerService(requireContext().applicationContext,userInfo!!.getUid(),userInfo.getNickname(),userInfo.getAvatar(),"","官方客服",Utility.getPhoneBrand() + Utility.getBuildVersion(),"平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic
            )
        }
    }
}
