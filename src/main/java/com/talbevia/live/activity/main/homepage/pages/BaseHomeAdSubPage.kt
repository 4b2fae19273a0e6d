/*
 * Base home list page that loads live rooms by its tag, shows them through a refresh helper and
 * mixes feed ad rows into the list. initData creates the adapter, initView hands the recycler,
 * refresh layout and empty view to SmartRefreshHelper, whose fetch calls
 * viewModel.loadLiveListByTag, and lazyFetcher starts that refresh. Results come back through the
 * view model's LiveData in observeLiveData, which wraps each LiveModel as a type 0 row and, when
 * ConstantCacha.isAdShowTotal is set, loads ads that are inserted as type 1 rows. Row clicks and
 * the secret-room dialog go through the view model, and entering a room routes with the list of
 * anchor models.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MultipleDynamicAnchorBean
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.TopSmoothScroller
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

abstract class BaseHomeAdSubPage<T : HomeSubPageViewModel> : BaseCommonSubPage<T>() {

    interface RefreshListener {
        fun onTopVisibilityChanged(notAtTop: Boolean)
    }

    /**
     * Separate from the parent's private cache; the overridden findView and clearViewCache below
     * use only this map.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleDynamicAnchorBean>  // 刷新
    var headerView: View? = null

    /**
     * True until the first result or error arrives; after that, refreshes post START_REFRESH_LIVE,
     * and a new result can scroll the list back to the top.
     */
    private var firstLoad = true


    var refreshListener: RefreshListener? = null


    /**
     * Wraps each model as a type 0 row with no ad view; type 1 rows are added only by loadNewsAd.
     */
    private fun convertToBeans(beans: List<LiveModel>): ArrayList<MultipleDynamicAnchorBean> {
        return arrayListOf<MultipleDynamicAnchorBean>().apply {
            beans.forEach { add(MultipleDynamicAnchorBean(0, null, it)) }
        }
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {

        if (!firstLoad) {
            EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
        }

        // smartRefreshHelper is lateinit, so this needs initView to have run first or it throws.
        smartRefreshHelper.refresh()
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun initData(argments: Bundle?) {
        // Must run before initView, which passes the lateinit adapter to SmartRefreshHelper;
        // load-more is turned off here.
        adapter = createAdapter().apply {
            setEnableLoadMore(false)
        }
    }

    fun assignRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    protected fun onHeaderHidden() {
    }

    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this, Observer<List<LiveModel>?> {
            // Only on later loads, and only while an ad was shown, the list smoothly scrolls to
            // position 0 before the new rows replace the old ones.
            if (!firstLoad && isAdShowing()) {
                TopSmoothScroller.get().targetPosition = 0
                (findView(R.id.recycler_view) as RecyclerView).layoutManager?.startSmoothScroll(TopSmoothScroller.get())
            }
            //重置广告状态
            setAdShowing(false)
            // A null list is treated as empty.
            anchorList = convertToBeans(it ?: emptyList())
            smartRefreshHelper.onFetchDataFinish(anchorList)
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
            EventBus.getDefault().post(MessageEvent("stopRotation"))
            // Ads are requested after the rows are set, because loadNewsAd places ad rows by index
            // in adapter.data.
            if (ConstantCacha.isAdShowTotal) {
                loadNewsAd()
            }
        })
        // An error also ends firstLoad, so the next refresh posts START_REFRESH_LIVE.
        viewModel.anchorErrorLiveData.observe(this, Observer<Unit> {
            smartRefreshHelper.onFetchDataError()
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        })
        viewModel.entenModelLiveData.observe(this, Observer<HomeSubPageViewModel.EnterRoomWrap?> {
            it?.let { onEnterRoom(it) }
        })
        viewModel.blackDialogLiveData.observe(this, Observer<Unit> {
            showProhibitDialog()
        })
        viewModel.showSecretDialogLiveModel.observe(this, Observer<LiveModel> {
            it?.let { showSecretDialog(it) }
        })
    }

    override fun initView(rootView: View?) {
        val recyclerView = findView(R.id.recycler_view) as RecyclerView
        val refreshLayout = findView(R.id.refresh_layout) as SmartRefreshLayout
        val emptyView = findView(R.id.emptyView) as CommonEmptyView?

        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recyclerView,
            refreshLayout,
            emptyView,
            0,
            0,
            false,
            { viewModel.loadLiveListByTag(this.getFragmentTag()) }
        )
        // Only type 0 rows that have a model open a room through the view model; ad rows ignore
        // clicks.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            if (bean.type == 0) {
                bean.liveModel?.let {
                    viewModel.onLiveClick(it)
                }
            }
        }

        (findView(R.id.recycler_view) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports whether the first attached child is not adapter position 0; for example,
                // after scrolling past the first row it passes true. With no child attached it
                // reports nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val attachedItemView: View = recyclerView.layoutManager!!.getChildAt(0) ?: return
                    val idx = recyclerView.layoutManager!!.getPosition(attachedItemView)
                    refreshListener?.onTopVisibilityChanged(idx != 0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })
    }

    open fun onEnterRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val list = ArrayList(adapter.data)
        val roomList = arrayListOf<LiveModel>()
        list.forEach {
            // The !! throws if a type 0 row has no model.
            if (it.type == 0) roomList.add(it.liveModel!!)
        }

        // The room screen gets the clicked model, the enter data, this page's tag as fromType, and
        // the anchor models without ad rows as ROOM_LIST.
        val postcard: Postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.entenModel).withSerializable("fromType", getFragmentTag()).withSerializable("ROOM_LIST", roomList)
        PRouter.navigate(context, postcard, GotoRoomCallback())
    }

    override fun fetchData() {
        // Takes the same path as lazy loading, including the START_REFRESH_LIVE event after the
        // first load.
        lazyFetcher(null)
    }

    override fun findView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()

        var view = viewCache!![id]

        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /*************************************************************  广告代码 *****************************************************************/

    companion object {
        /**
         * There is one flag in the companion, shared by every instance of every subclass; it is
         * reset on each new result.
         */
        private var adShowing = false
        fun setAdShowing(showing: Boolean) {
            adShowing = showing
        }

        fun isAdShowing() = adShowing
    }

    /**
     * Created on first use in loadNewsAd; requireContext throws if the fragment is not attached at
     * that point.
     */
    private val newsFeedHelper: NewsFeedHelper? by lazy { NewsFeedHelper(requireContext(), lifecycle, EnvironmentConfig.AD_MESSAGE_FMHOME_HOT, true, null) }

    fun loadNewsAd() {
        // The ad width is the px2dp screen width minus 18, sent together with a second size of 0.
        val newsWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 18
        newsFeedHelper?.loadAds(arrayOf(newsWidth.toFloat(), 0f), requireActivity(), {
            if (it != null) {
                headerView = it
                // Needs at least 11 rows. The range end is fixed before any insert, so with 22
                // rows an ad row goes in at 4 and then at 15, after the first insert has shifted
                // the rows down. Indices already holding a type 1 row get no second ad.
                if (adapter.data.size >= 11) {
                    for (i in 4 until adapter.data.size) {
                        if ((i - 4) % 11 == 0) {
                            if (adapter.data[i].type != 1)
                                adapter.addData(i, MultipleDynamicAnchorBean(1, it))
                        }
                    }
                }

            }
        }, { ad ->
            val size = adapter.data.size - 1
            // Removes every row holding this ad view.
            var i = size
            // Walks backwards so that removing a row does not shift the indices still to be
            // checked.
            while (i >= 0) {
                if (adapter.data[i].adView == ad) {
                    adapter.remove(i)
                }
                i--
            }
        })
    }

    private lateinit var adapter: BaseQuickAdapter<MultipleDynamicAnchorBean, BaseViewHolder>

    abstract fun createAdapter(): BaseQuickAdapter<MultipleDynamicAnchorBean, BaseViewHolder>

    /**
     * Replaced on each result with the converted rows handed to the refresh helper.
     */
    lateinit var anchorList: ArrayList<MultipleDynamicAnchorBean>

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * dialog
     */
    protected fun showProhibitDialog() {
        // Tip dialog with no cancel button, shown whenever blackDialogLiveData fires.
        CommonTipDialog.TipBuild().setTittle(
            requireActivity()
                .getString(com.talbevia.live.R.string.dailog_prohibit_goin)
        ).setContent(requireActivity().getString(com.talbevia.live.R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false).build()
            .show(getSupportFM())
    }

    protected fun showSecretDialog(liveModel: LiveModel) {
        val dialogFragmentManager = getSupportFM()
        // Nothing is shown if no fragment manager is available.
        if (dialogFragmentManager != null) {
            val dialog = SecretDialog()
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result enters the room, passed with the model to enterRoom;
                    // other results are ignored.
                    if (any is String) {
                        viewModel.enterRoom(liveModel, any)
                    }
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

            })
            dialog.show(dialogFragmentManager)
        }
    }

}
