/*
 * Shows a moment list for one feed type (follow, hot or new) read from the "type" argument, wiring
 * the inherited adapter and layout manager to a SmartRefreshHelper whose page callback asks the
 * view model for data. While ConstantCacha.isXBOtherCharge is set and isReCharge is not, refresh
 * and load-more show one shared FirstChargeDialog instead of loading. That dialog's hasCharge
 * callback picks a room from the "rm" live list, fetches its entry model and routes to the viewer
 * live-room screen. The ad key and every page request depend on type, so initView reads it before
 * building the news-feed helper.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicAdFragment
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.moment.dynamic.MultipleMomentBean
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.live.LiveReposity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_moment_list.*

class MomentListFragment : AbsDynamicAdFragment<DynamicVm>() {

    private var newsFeedHelper: NewsFeedHelper? = null
    override fun getNewsFeedHelper(): NewsFeedHelper? {
        return newsFeedHelper
    }

    fun setNewsFeedHelper(newsFeedHelper: NewsFeedHelper?) {
        this.newsFeedHelper = newsFeedHelper
    }

    // Maps the feed type to an ad placement key. Any other value, including an empty type, gives
    // "", and then initView creates no NewsFeedHelper.
    fun getOutGiftAniHelper2(): String {
        return when (type) {
            TYPE_FOLLOW -> EnvironmentConfig.AD_MESSAGE_MOMENT_STAR
            TYPE_HOT -> EnvironmentConfig.AD_MESSAGE_MOMENT_HOT
            TYPE_NEW -> EnvironmentConfig.AD_MESSAGE_MOMENT_REALTIME
            else -> ""
        }
    }


    // Assigned only from initView; reading it through getRefreshHelper before that throws
    // UninitializedPropertyAccessException.
    lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleMomentBean>
    override fun setRefreshHelper(refreshHelper: SmartRefreshHelper<MultipleMomentBean>) {
        this.smartRefreshHelper = refreshHelper
    }

    override fun getRefreshHelper(): SmartRefreshHelper<MultipleMomentBean> {
        return smartRefreshHelper
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_moment_list
    }

    override fun observeLiveData() {
        super.observeLiveData()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadMomentList(0, type)
    }

    override fun initView(rootView: View?) {
        // With a missing "type" key getString returns null and type becomes "", while null
        // arguments leave type as it was.
        arguments?.let {
            val string = it.getString("type")
            type = if (string == null) {
                ""
            } else {
                string
            }
        }
        super.initView(rootView)
        if(getOutGiftAniHelper2() != ""){
            val helper = NewsFeedHelper(requireContext(), lifecycle, getOutGiftAniHelper2(), true, null)
            setNewsFeedHelper(helper)
        }
        recycler_view.layoutManager = layoutManager

        recycler_view.adapter = adapter
        ViewUtil.px2dp(ScreenUtil.getScreenWidth())
        // The callback gets the page index to load. Under the charge condition it shows the dialog
        // unless it is already added, marks load-more as ended and finishes the refresh without
        // requesting data; otherwise it loads page p1 for the current type.
        setRefreshHelper(SmartRefreshHelper<MultipleMomentBean>(adapter, recycler_view,
                refresh_layout, emptyView, 5, 0, true, object : Function1<Int, Unit> {
            override fun invoke(p1: Int) {
                if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge) {
                    if (createLayoutManager().isAdded == false) {
                        createLayoutManager().show(requireFragmentManager())
                    }
                    adapter.loadMoreEnd(true)
                    refresh_layout.setEnableLoadMore(true)
                    refresh_layout.finishRefresh()
                } else {
                    viewModel.loadMomentList(p1, type)
                }
            }
        }))
        // Starts the first load, which runs through the callback above.
        getRefreshHelper().refresh()

        // Load-more here never requests data; it only shows the first-charge dialog under the same
        // condition and then calls finishLoadMore() on the layout.
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                if (ConstantCacha.isXBOtherCharge && !ConstantCacha.isReCharge) {
                    if (createLayoutManager().isAdded == false) {
                        createLayoutManager().show(requireFragmentManager())
                    }
                }
                refresh_layout.finishLoadMore()
            }
        })

    }


    @SuppressLint("CheckResult")
    fun pickRandomLive() {
        ReposityManager.getInstance().getRepo(LiveReposity::class.java).liveList(UserInfoManager.getUserId().toString(), "rm").subscribe(Consumer {
            if (it.isEmpty()) return@Consumer
            // one of the first three rooms
            val randint = (0..minOf(2, it.size - 1)).random()
            // The whole list goes along so the live room receives it as ROOM_LIST.
            enterRoom(it.get(randint), it as ArrayList<LiveModel>)
        }, Consumer { throwable ->
            throwable.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, list: ArrayList<LiveModel>) {
        // Fetches the entry model for the room's host uid and av room id with the current user id;
        // on success a postcard carrying the room, entry model and full list is routed through
        // PRouter, and errors are only printed.
        ReposityManager.getInstance().getRepo(LiveReposity::class.java).getEntenModel(liveModel.host.uid, liveModel.avRoomId, "", UserInfoManager.getUserId())
                .subscribe(Consumer { model ->
                    val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                            .withParcelable("liveModel", liveModel)
                            .withSerializable("entenModel", model)
                            .withSerializable("ROOM_LIST", list)
                    PRouter.navigation(context, postcard, null)
                }, Consumer { throwable ->
                    throwable.printStackTrace()
                })
    }

    // Created once and reused, so the isAdded checks in refresh and load-more see the same
    // instance; when hasCharge is reported it starts pickRandomLive.
    private val firstChargeDialog: FirstChargeDialog by lazy {
        val firstChargeDialog = FirstChargeDialog()
        firstChargeDialog.setCallback(object : FirstChargeDialog.ChargeCallback {
            override fun hasCharge() {
                pickRandomLive()
            }

        })
        firstChargeDialog
    }

    // Looks up the synthetic view on first access and keeps that reference afterwards, so it must
    // first be read after the layout exists.
    private val bigGiftContainer: ViewGroup by lazy {
        flRecyContent
    }

    override fun getRecyclerView(): RecyclerView {
        return mRecyclerView
    }

    override fun getRootContainer(): ViewGroup {
        return bigGiftContainer
    }

    private val mRecyclerView: RecyclerView by lazy {
        recycler_view
    }

    // Returns the single lazily created FirstChargeDialog shared by the refresh and load-more
    // gating.
    fun createLayoutManager(): FirstChargeDialog {
        return firstChargeDialog
    }

    override fun initData(argments: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmField
        val TYPE_NEW = "new"

        @JvmField
        val TYPE_HOT = "hot"

        @JvmField
        val TYPE_FOLLOW = "follow"

        /**
         * Stores the type under "type", the key initView reads back.
         */
        fun newInstance(type: String): MomentListFragment {
            val momentListFragment = MomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            momentListFragment.arguments = bundle
            return momentListFragment
        }
    }
}
