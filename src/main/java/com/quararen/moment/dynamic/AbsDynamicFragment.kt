/*
 * Base fragment for a feed of moments in a RecyclerView: on the Baidu channel it shows a
 * two-column staggered grid with its own adapter, elsewhere a linear list built by createAdapter.
 * The list video engine starts at construction; scroll callbacks auto-play visible videos and, on
 * linear lists, report the authids of fully visible items to the view model. observeLiveData feeds
 * fetched pages into the refresh helper, removes deleted moments, plays a follow animation and
 * opens a live room once EnterRoomVm resolves an entry. EventBus messages open VIP, recharge or
 * customer-service screens.
 */
package com.quararen.moment.dynamic

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.fenrinor.player.engine.EngineType
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.moment.dynamic.baidu.BaiduDynamicAdapter
import com.quararen.moment.dynamic.baidu.ReItemDecoration
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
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
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import web.WebActivity

/**
 * Subclasses supply the refresh helper, the RecyclerView and the gift container; T must offer
 * countView plus the moment, delete and follow LiveData used below.
 */
abstract class AbsDynamicFragment<T: DynamicVm> : BaseFragment<T>() {

    /**
     * Receives every fetched page through onFetchDataFinish or onFetchDataError, and its
     * isRefreshing flag decides whether finishCallback fires.
     */
    abstract var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    /**
     * Built on first read, so the channel check in createLayoutManager runs once and every later
     * instanceof check sees the same manager.
     */
    private val layoutManagerDelegate = lazy {
        createLayoutManager()
    }
    protected val layoutManager by layoutManagerDelegate

    /**
     * Rebuilt on each collectAuthIds call as ids each followed by the separator, for example
     * "a,b,c," before the trailing comma is trimmed.
     */
    var authIds = ""
    val separator = ','

    /**
     * Attaches to the activity's content view, so the first read needs an attached activity;
     * initView makes that first read when adding it as a lifecycle observer.
     */
    private val outGiftAniHelperDelegate = lazy {
        OutGiftAniHelper(requireActivity().findViewById(android.R.id.content) as ViewGroup)
    }

    private val outGiftAniHelper by outGiftAniHelperDelegate

    /**
     * Sum of absolute vertical scroll deltas since the list last went idle; reset to 0 at every
     * idle state.
     */
    var scrollOffset = 0

    /**
     * Passed to createAdapter when the adapter is first built, so it must be set before that first
     * access.
     */
    var type = ""

    private lateinit var mEnterRoomVm: EnterRoomVm

    abstract val bigGiftContainer: ViewGroup

    abstract val mRecyclerView: RecyclerView

    // Invoked when new data arrives while the list is refreshing
    var finishCallback: (() -> Unit)? = null


    /**
     * Runs at construction, before any view exists, so the IJK engine is ready before any list
     * item creates a player.
     */
    init {

        ListEngineManager.initEngine(
            AppCache.getContext(),
            EngineType.IJK_PLAYER,
            true,
            true,
            true
        )
    }

    /**
     * Callers test for LinearLayoutManager to enable view counting and the off-screen animation
     * stop, so both are skipped in grid mode.
     */
    private fun createLayoutManager(): RecyclerView.LayoutManager {
        if(ChannelUtil.isBaiduChannel()) {
            return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        return LinearLayoutManager(context)
    }

    override fun initView(rootView: View?) {
        // Paired with unregisterEventBus in onDestroy, not onDestroyView, so events are still
        // received while the view is torn down.
        registEventBus(this)
        lifecycle.addObserver(outGiftAniHelper)
        if(ChannelUtil.isBaiduChannel()) {
            mRecyclerView.addItemDecoration(ReItemDecoration())
        }

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One tool per listener: it is told of every scroll step and asked to play visible
            // items when scrolling settles.
            var autoPlayTool =
                    AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.playVisible(recyclerView)
                    if(layoutManager == null) {
                        val isLinear = mRecyclerView.layoutManager is LinearLayoutManager
                    }

                    // With a RecyclerView 900 px tall the threshold is 300: scrolling 350 px
                    // before stopping reports the fully visible items, while 200 px only resets
                    // the counter.
                    if(scrollOffset > mRecyclerView.height / 3 && layoutManager is LinearLayoutManager) {
                        collectAuthIds(
                            (layoutManager as LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition(),
                            (layoutManager as LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        )
                    }
                    scrollOffset = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolling()
                scrollOffset += kotlin.math.abs(dy)
            }
        })

    }

    /**
     * Walks the inclusive position range and skips null items; if nothing qualifies, countView
     * receives an empty string.
     */
    private fun collectAuthIds(firstPos: Int?, lastPos: Int?) {
        authIds = ""
        if(firstPos != null && lastPos != null) {
            for (index in firstPos..lastPos) {
                val moment: MomentModel? = adapter.getItem(index)
                if(moment != null) {
                    authIds += moment.authid + separator
                }
            }
        }
        val temp = authIds.trimEnd(separator)
        viewModel.countView(temp)
    }


    /**
     * Built lazily because it needs the context, the view model and, outside the Baidu channel,
     * the linear layout manager; the cast holds because createLayoutManager returns a linear
     * manager on those channels.
     */
    protected val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        if(ChannelUtil.isBaiduChannel()) {
            val baiduAdapter = BaiduDynamicAdapter().apply {
                setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {

                        val momentModel = adapter.data[position] as MomentModel
                        val video = momentModel.video_path
                        // A non-empty video_path opens the video detail screen, otherwise the
                        // image screen; the moment itself is passed as the parcelable DynamicItem.
                        val route = if (video.length > 0) "/Dynamic/DynamicVideo" else "/Dynamic/DynamicImg"
                        PRouter.route(
                            this@AbsDynamicFragment.context,
                            ARouter.getInstance().build(
                                route
                                )
                                .withParcelable("DynamicItem", adapter.data.get(position) as Parcelable)
                        )
                    }
                })
            }
            baiduAdapter
        } else {
            // The room callback parses uid with Integer.parseInt, so a non-numeric uid throws, and
            // it reads the lateinit mEnterRoomVm, so it must not run before observeLiveData.
            createAdapter(requireContext(), this, {
                mEnterRoomVm.startEnterRoom(Integer.parseInt(it.uid))
            }, viewModel, layoutManager as LinearLayoutManager, childFragmentManager, outGiftAniHelper, false, type)
        }
    }

    override fun observeLiveData() {

        // Scoped to this fragment and given its fragment manager before any room entry is started.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java).apply {
            supportFM = this@AbsDynamicFragment.supportFM
        }

        mEnterRoomVm.entenModelLiveData.observe(
            this,
            Observer<EnterRoomVm.EnterRoomWrap> {
                if (it != null) {
                    // An empty list is sent as ROOM_LIST, so the live room opens with only this
                    // one room.
                    val list = ArrayList<Any>()
                    PRouter.routeWithCallback(
                        context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel as Parcelable)
                        .withSerializable("entenModel", it.entenModel as Serializable)
                        .withSerializable("ROOM_LIST", list as Serializable),
                        null
                    )
                }
            })

        // finishCallback fires before the data is applied, and only while a refresh is in
        // progress; a null page is reported as a fetch error.
        viewModel.getMomentLiveData2().observe(this, Observer<LastIdModel<MomentModel>> { it ->
            if(smartRefreshHelper.isRefreshing) {
                finishCallback?.invoke()
            }

            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                if(ChannelUtil.isBaiduChannel()
                    && ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge)
                {
                    // On the Baidu channel with the first-recharge guide on and no recharge yet, a
                    // page is cut to 10 items: 25 fetched show 10, and loading more stays enabled
                    // unless last_id is "-1".
                    smartRefreshHelper.onFetchDataFinish(it.list.take(10), it.last_id != "-1")
                } else {
                    smartRefreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
                }
            }
        })

        // Matches by authid over the whole list, so when several items share it the last one is
        // removed; its playing video is released first to stop playback from a recycled row.
        viewModel.getDeleteLiveData2().observe(this, Observer<MomentModel> { model ->
            var currentModel: MomentModel? = null
            var index = -1
            adapter.data.forEachIndexed { i, momentModel ->
                if (momentModel.authid == model?.authid) {
                    index = i
                    currentModel = momentModel
                }
            }

            if(currentModel != null) {
                // findViewByPosition yields null for rows not laid out, so an off-screen player is
                // left alone.
                val player = mRecyclerView.layoutManager?.findViewByPosition(index)?.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                if(player != null && player.isPlaying()) {
                    player.release()
                }
                adapter.remove(index)
            }

        })

        // The emitted value is an adapter position; the item is marked followed even if its row
        // view is not bound, in which case no animation plays.
        viewModel.getFollowLiveData3().observe(this, Observer  {
            adapter?.getItem(it)?.isfollow = true
            val webp = adapter?.getViewByPosition(it, R.id.follow_webp) as? SimpleWebpView ?: return@Observer
            webp.visibility = View.VISIBLE
            webp.setAutoPlay(true, object : AnimationListener{
                override fun onAnimationFrame(
                    drawable: AnimatedDrawable2?,
                    frameNumber: Int
                ) {

                }

                override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                }

                // Hides and resets the badge once the animation finishes so it does not stay on
                // the row.
                override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                    webp.visibility = View.GONE
                    webp.stop()
                    webp.clearAnimation()
                }

                // If the followed row has already scrolled out of the visible range when the
                // animation starts, it is stopped at once; grid layouts skip this check.
                override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                    if(layoutManager is LinearLayoutManager) {
                            val firstVisibleItemId = (layoutManager as? LinearLayoutManager )?.findFirstVisibleItemPosition()?: 0
                            val lastVisibleItemId = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()?: 0
                            if(firstVisibleItemId <= it && lastVisibleItemId >= it) {
                            } else {
                                webp?.stop()
                            }

                    }
                }

                override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                }

            })

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * Dispatches on the message string; messages other than the three below are ignored.
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {

        LogUtil.debug("收到关闭web1")

        if (messageEvent.message == "OPEN_VIP") {
            // The model must be the target user's uid as a String, opening the VIP screen with
            // type 2.
            val aUid = messageEvent.model as String
            PRouter.route(
                this@AbsDynamicFragment.activity, ARouter.getInstance()
                .build("/userCenter/VipNobleActivity").withString("aUid", aUid).withInt("type", 2)
            )
        } else if (messageEvent.message == "OPEN_RECHARGE") {
            val aUid = messageEvent.model as String
            // The recharge page is opened in WebActivity with the PAY_PAL URL and Gift recharge
            // type, after RechargeService is told the same type.
            val transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.PAY_PAL
            transportModel.title = getString(R.string.title_str_recharge)
            transportModel.auid = aUid
            transportModel.isRecharge = true
            transportModel.rechargeType = RechargeType.Gift
            RechargeService.recharge(transportModel.rechargeType.type)
            WebActivity.start(activity, transportModel)
        } else if(messageEvent.message == "OPEN_SERVICE") {
            // Requires a logged-in user, since the non-null assertion on userInfo throws
            // otherwise; the device brand, build and app and channel ids are sent along to the
            // service.
            val userInfo = UserInfoManager.userInfo
            CustomerserviceManager.getInstance().openCustomerService(
                requireContext().applicationContext,
                userInfo!!.uid,
                userInfo.nickname,
                userInfo.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 " + BaseApplication.getAppId().toString() + "渠道 " + BaseApplication.getChanic()
            )
        }

    }


}
