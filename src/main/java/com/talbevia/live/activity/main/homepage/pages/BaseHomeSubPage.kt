/*
 * Base fragment for a home-tab page that shows a refreshable list of LiveModel items and hands
 * clicks, password prompts and room entry to a HomeSubPageViewModel. initData must run before
 * initView, because initView wraps the adapter from createAdapter in a SmartRefreshHelper whose
 * loader asks the view model to load the list by pageName. Results come back through LiveData
 * observers, which feed the helper, close the loading dialog and post EventBus messages. An
 * enter-room result routes to the live room along with the current list. A static flag shared by
 * all subclasses asks the next successful load to scroll to the top.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talbevia.live.R
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.TopSmoothScroller
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

abstract class BaseHomeSubPage<T:HomeSubPageViewModel>: BaseCommonSubPage<T>() {

    private lateinit var adapter: BaseQuickAdapter<LiveModel, com.chad.library.adapter.base.BaseViewHolder>
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>

    private var refreshListener: RefreshListener? = null
    /**
     * Stays true until the first data or error callback, so the START_REFRESH_LIVE event and the
     * scroll-to-top are skipped for the initial load.
     */
    private var isFirstLoad = true

    open var pageTag: String = ""

    companion object {
        /**
         * Held in the companion, so every page instance and subclass shares one flag; it is
         * cleared after every successful list result.
         */
        private var shouldScrollTop = false

        fun isShouldScrollTop(): Boolean {
            return shouldScrollTop
        }

        fun setShouldScrollTop(scrollTop: Boolean) {
            shouldScrollTop = scrollTop
        }
    }

    override fun initData(argments: Bundle?) {
        adapter = createAdapter()
        // Load-more is switched off, so the list is only ever replaced by a full refresh.
        adapter.setEnableLoadMore(false)
    }


     abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>

    /**
     * smartRefreshHelper is lateinit and set in initView, so calling this before initView throws
     * UninitializedPropertyAccessException.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        /**忽略第一次加载**/
        if (!isFirstLoad)
            EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
        smartRefreshHelper.refresh()
    }

    override fun observeLiveData() {
        (viewModel as HomeSubPageViewModel).anchorLiveData.observe(this, Observer {
            // Scrolls only on a repeat load with the flag set; the flag is then reset either way,
            // so a request made during the first load is dropped rather than applied later.
            if (!isFirstLoad) {
                //recyclerview滑到顶部
                if (isShouldScrollTop()) {
                    TopSmoothScroller.get().targetPosition = 0
                    (requireView().findViewById<RecyclerView>(R.id.recycler_view)).layoutManager?.startSmoothScroll(TopSmoothScroller.get())
                }
            }
            setShouldScrollTop(false)
            smartRefreshHelper.onFetchDataFinish(it)
            isFirstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()

            EventBus.getDefault().post(MessageEvent("stopRotation"))
        })

        (viewModel as HomeSubPageViewModel).anchorErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
            // The error path also ends the first load, so the next fetch counts as a repeat and
            // posts START_REFRESH_LIVE.
            isFirstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        })

        (viewModel as HomeSubPageViewModel).entenModelLiveData.observe(this, Observer {
            if (it != null) {
                gotoRoom(it)
            }
        })

        //闭黑屋
        (viewModel as HomeSubPageViewModel).blackDialogLiveData.observe(this, Observer {
            // Any value emitted here, including null, shows the prohibit dialog.
            showProhibitGoingDialog()
        })
        //开启密码弹窗
        (viewModel as HomeSubPageViewModel).showSecretDialogLiveModel.observe(this, Observer {
            if (it != null) {
                showSecretDialog(it)
            }
        })
    }

    open fun gotoRoom(data:HomeSubPageViewModel.EnterRoomWrap){
        // A copy of the adapter's current items goes to the room screen as ROOM_LIST, so later
        // list changes don't alter what was sent.
        val roomList: ArrayList<LiveModel> = ArrayList(adapter.data);
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel",data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", pageName)
            .withSerializable("ROOM_LIST", roomList)
        // A failed navigation is only logged, and success needs no action.
        PRouter.navigation(context, postcard, object : PRouterCallBack {
                override fun onError(type: PRouterCallBack.TYPE?, errorMsg: String?) {
                    LogUtil.e(errorMsg)
                }

                override fun onSuccess() {

                }

            })
    }

    protected fun prepareLayout() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }



    override fun initView(rootView: View?) {
        smartRefreshHelper = SmartRefreshHelper(
            adapter, requireView().findViewById<RecyclerView>(
                R.id.recycler_view
            ), requireView().findViewById<SmartRefreshLayout>(
                R.id.refresh_layout
            ), requireView().findViewById<CommonEmptyView>(
                R.id.emptyView
            ), 0, 0, false
        ) {
            (viewModel as HomeSubPageViewModel).loadLiveListByTag(pageName)
        }

        // The click index maps directly into adapter.data; the view model then decides the
        // outcome, which arrives through the enter-room, black-dialog or secret-dialog observers.
        adapter.setOnItemClickListener { _, _, i ->
            val liveModel = (adapter.data[i])
            (viewModel as HomeSubPageViewModel).onLiveClick(liveModel)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // On idle or settling, reads the adapter position of the first attached child and
                // passes first != 0; for example, first position 5 calls onTopStateChanged(true),
                // and position 0 calls it with false.
                if(newState == RecyclerView.SCROLL_STATE_IDLE||newState == RecyclerView.SCROLL_STATE_SETTLING){
                    val view = recyclerView.layoutManager!!.getChildAt(0)
                    if (view != null) {
                        val first = recyclerView.layoutManager!!.getPosition(view)
                        refreshListener?.onTopStateChanged(first!=0)
                    }
                }
            }

        })
    }

    /**
     * Same effect as setRefreshListener, but it also accepts null to clear the listener.
     */
    fun setRefreshListenerField(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    fun getRefreshListener():RefreshListener?{
        return refreshListener
    }

    fun setRefreshListener(refreshListener: RefreshListener){
        this.refreshListener =  refreshListener
    }

    protected fun showProhibitGoingDialog() {
        CommonTipDialog.TipBuild()
            .setTittle(requireActivity().getString(R.string.dailog_prohibit_goin))
            .setContent(requireActivity().getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build().show(supportFM!!)
    }

    protected fun showSecretDialog(liveModel: LiveModel) {
        var secretDialog = SecretDialog()
        secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {

                // Only a String payload is taken as the password; any other payload closes without
                // entering the room.
                if (any is String) {
                    var password: String = any
                    (viewModel as HomeSubPageViewModel).enterRoom(liveModel, password);
                }
            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                super<BaseDialogFragment.BaseDialogListener>.onDialogNegativeClick(dialog, any)
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                super<BaseDialogFragment.BaseDialogListener>.onDismiss(dialog, any)
            }
        })
        // The dialog is shown only when a fragment manager is available; otherwise nothing
        // happens.
        supportFM?.let { secretDialog.show(it) }
    }
    /**
     * A direct fetch runs the same path as the lazy fetch, with no saved state.
     */
    override fun fetchData() {
        lazyFetcher(null)
    }

    open interface RefreshListener{
        fun onTopStateChanged(isTop:Boolean)
    }
}
