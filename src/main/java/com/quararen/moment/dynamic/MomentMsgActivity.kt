/*
 * Shows the current user's moment interaction messages as a paged, refreshable list. setViewData
 * builds the recycler view and a SmartRefreshHelper, then starts a refresh. The helper calls
 * fetchData with a page number, and fetchData asks MomentMsgVm and feeds the result back to the
 * helper. Pressing back marks every message read before the screen closes.
 */
package com.quararen.moment.dynamic

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.moment.R
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 动态互动信息
 */
@Route(path = "/Moment/MomentMsgActivity")
class MomentMsgActivity() : BaseActivity<MomentMsgVm>() {

    /**
     * initRecyclerView must run before refresh, because refreshHelper is lateinit and is only
     * assigned there.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        title = "互动消息"
        initRecyclerView()
        refreshHelper.refresh()
    }

    override fun observeLiveData() {
        
    }

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    private lateinit var refreshHelper: SmartRefreshHelper<MomentMsg>

    private val adapterDelegate = lazy {
        MomentMsgAdapter()
    }

    private val adapter11: MomentMsgAdapter get() = adapterDelegate.value

    // 分页请求
    private fun fetchData(page: Int) {
        // The user id and page are sent as strings. LifeCircleCall ties the callback to this
        // activity. A null result is reported as a fetch error. A non-null list, even an empty
        // one, is passed on with viewModel.hasMore, which decides whether more pages are loaded.
        viewModel.getMomentMsgList(
            UserInfoManager.getUserId().toString(),
            page.toString(),
            LifeCircleCall<List<MomentMsg>?>(this@MomentMsgActivity, {
                if (it == null) {
                    refreshHelper.onFetchDataError()
                } else {
                    refreshHelper.onFetchDataFinish(it, viewModel.hasMore)

                }
            })
        )
    }

    override fun onBackPressed() {
        // markAllRead is called before super, so it runs before the activity finishes.
        viewModel.markAllRead()
        super.onBackPressed()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this);
        adapter11.setEnableLoadMore(true)
        this@MomentMsgActivity.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        this@MomentMsgActivity.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter11


        // Builds the helper over the adapter, recycler view, refresh layout and empty view. The
        // helper asks for each page through fetchDataCallback with a page size of 5.
        refreshHelper = SmartRefreshHelper<MomentMsg>(
            adapter = adapter11
            , recyclerView = this@MomentMsgActivity.findViewById<RecyclerView>(R.id.recycler_view)
            , smartRefreshLayout = this@MomentMsgActivity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            , emptyView = this@MomentMsgActivity.findViewById<CommonEmptyView>(R.id.emptyView)
            , pageSize = 5
            , delayInMillis = 5
            , enableRefresh = true
            , fetchDataCallback = { page: Int -> fetchData(page) }
            )

    }

    override fun isTitleCenter(): Boolean = true

}
