/*
 * Shows live rooms for the page keyed "jy" in a two-column grid whose loading and empty state are
 * driven by a SmartRefreshHelper. initView builds the helper, whose fetch callback asks the view
 * model for this page's list, and installs the click and scroll listeners. lazyFetcher then
 * triggers a refresh. observeLiveData sends list data or errors back to the helper and turns
 * enter-room, prohibit and secret-room events into navigation or dialogs. firstLoad, cleared by
 * the first result, decides whether a refresh also posts START_REFRESH_LIVE and scrolls to the
 * top.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter
import com.talbevia.live.widght.MKEmptyView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.TopSmoothScroller
import org.greenrobot.eventbus.EventBus
import java.util.Random

class MkfRoomFragment: BaseHomeSubPage<HomeSubPageViewModel>() {
    val adapter: MkfRoomAdapter by lazy {
        MkfRoomAdapter()
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    /**
     * True until the first list result or error arrives. After that, refreshes post
     * START_REFRESH_LIVE and may scroll back to the top.
     */
    private var firstLoad = true

    // 页面标识固定，赋值被忽略
    override var pageName: String
        get() = "jy"
        set(value) {}
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        return adapter
    }
    /**
     * The first fetch only refreshes. Later fetches first post "START_REFRESH_LIVE".
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        if(!firstLoad){
            EventBus.getDefault().post(
                MessageEvent(
                    "START_REFRESH_LIVE"
                )
            )
        }
        // Relies on initView having assigned smartRefreshHelper; reading the lateinit field before
        // that throws.
        smartRefreshHelper.refresh()
    }
    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this, Observer {
            // 不是第一次加载且需要刷新首页时，滚动到最顶部
            if(!firstLoad && isShouldScrollTop()) {
                TopSmoothScroller.get().setTargetPosition(0)
                // Smooth-scrolls the grid to item 0 through the shared TopSmoothScroller instance,
                // whose target is set just before.
                requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager!!.startSmoothScroll(
                    TopSmoothScroller.get()
                )
            }
            setShouldScrollTop(false)           // 刷新结束
            smartRefreshHelper.onFetchDataFinish(it)
            // Cleared only after the scroll check above has read it, so the very first result
            // never scrolls.
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
            EventBus.getDefault()
                .post(
                    MessageEvent(
                        "stopRotation"
                    )
                )
        })
        // Like the success path, this clears firstLoad and the loading dialog, but it posts no
        // stopRotation event.
        viewModel.anchorErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        })
        // A null value is ignored; only a non-null model opens the room.
        viewModel.entenModelLiveData.observe(this, Observer {
            it?.let { bean ->
                gotoRoom(bean)
            }
        })
        viewModel.blackDialogLiveData.observe(this, Observer {
            showProhibitGoingDialog()
        })
        viewModel.showSecretDialogLiveModel.observe(this, Observer {
            it?.let { model ->
                showSecretDialog(model)
            }
        })
    }

    val randomLiveModel: LiveModel?
        get() {
            // Returns null for an empty list. Otherwise it picks a random item; with 5 items,
            // nextInt(5) yields an index from 0 to 4.
            return if (adapter.data.size > 0) {
                val index = Random().nextInt(adapter.data.size)
                adapter.data[index]
            } else null
        }

    override fun setViewData(savedInstanceState: Bundle?) {
        val linearLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(GridItemDecoration())
        // A room chosen from the empty view goes straight to onLiveClick, without the first-charge
        // check that grid taps get. A null choice does nothing.
        requireView().findViewById<MKEmptyView>(R.id.mkEmptyView).setCallback(object :
            MKEmptyView.Callback {
            override fun onLiveModelSelected(randomLiveModel: LiveModel?) {
                randomLiveModel?.let {
                    viewModel.onLiveClick(it)
                }
            }
        })
    }
    override fun initView(rootView: View?) {
        // The fetch lambda loads the list by pageName, so this page always requests the "jy" tag.
        smartRefreshHelper =
            SmartRefreshHelper(adapter,requireView().findViewById(R.id.recycler_view),
                requireView().findViewById(R.id.refresh_layout),
                requireView().findViewById(R.id.mkEmptyView),
                0, 0, false
            ) {
                viewModel.loadLiveListByTag(
                    pageName
                )
            }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val bean = this@MkfRoomFragment.adapter.data.get(position)
                // The first-charge dialog replaces entering the room only for positions 0 and 1,
                // the top row. This happens while isXBCharge is true, isReCharge is false and the
                // user is not a manager. With those flags, tapping position 1 shows the dialog and
                // tapping position 2 opens the room. getUserInfo is read only when both flags
                // match, and it must then be non-null.
                if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge && !UserInfoManager.getUserInfo()!!.isManager && (position == 0 || position == 1)
                ) {
                    FirstChargeDialog().show(fragmentManager!!)
                } else {
                    viewModel.onLiveClick(bean)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs when scrolling stops (0, SCROLL_STATE_IDLE) or a fling is settling (2,
                // SCROLL_STATE_SETTLING). It reports true to the refresh listener when the first
                // attached child is not item 0.
                if (newState == 0 || newState == 2) {
                    val layoutManager = recyclerView.layoutManager
                    val topView = layoutManager!!.getChildAt(0)
                    if (topView != null) {
                        val firstViewPosition = layoutManager.getPosition(topView)
                        getRefreshListener()?.onTopStateChanged(firstViewPosition != 0)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        // This layout must contain recycler_view, refresh_layout and mkEmptyView, which initView
        // and setViewData look up.
        return R.layout.layout_refresh_mk
    }
    /**
     * Same spacing as LTfRoomFragment's decoration: even positions get left 2s and right s, odd
     * ones left s and right 2s, each with a top of 2s.
     */
    class GridItemDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemSpaceVertical = ViewUtil.dp2px(4.5f)
            val layoutParams = (view.layoutParams as RecyclerView.LayoutParams)
            val position = layoutParams.viewLayoutPosition
            // 最左边一列的Item左边距稍微大一点
            val left = when (position % 2) {
                0, 2 -> itemSpaceVertical * 2
                else -> itemSpaceVertical
            }
            val right = when (position % 2) {
                0, 2 -> itemSpaceVertical
                else -> itemSpaceVertical * 2
            }
            outRect.set(left, itemSpaceVertical * 2, right, 0)
        }

    }
}
