/*
 * Shows a paged, pull-to-refresh list of MtGrabFlowBean records, which the shared
 * WinMaotaiViewModel loads. initView builds a SmartRefreshHelper whose loader calls
 * viewModel.getGrabFlow with a page number, then starts the first load. The result comes back
 * through grabFlowLiveData, and the observer passes it to the same helper. The observer uses the
 * lateinit helper, so initView must run before the LiveData emits anything.
 */
package com.galmeto.live.room.maotai.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.live.R
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.adapter.MtSendGiftAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MtSendGiftListFragment : BaseFragment<WinMaotaiViewModel>() {
    private val mAdapter: MtSendGiftAdapter  by lazy { MtSendGiftAdapter() }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MtGrabFlowBean>
    override fun observeLiveData() {
        // A null value counts as a failed fetch, and a list counts as a page of results. With 20
        // items, more pages are allowed; with 7 items or an empty list, loading stops.
        viewModel.grabFlowLiveData.observe(this, Observer<List<MtGrabFlowBean>?> {
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // a full page of 20 items means more may follow
                smartRefreshHelper.onFetchDataFinish(it, !it.isNullOrEmpty() && it.size >= 20)
            }
        })
    }

    override fun initData(argments: Bundle?) {
    }

    override fun requestLayoutId(): Int = R.layout.fragment_mt_sendgift_list

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        requireView().findViewById<CommonEmptyView>(R.id.emptyView).apply {
            setEmptyTipTextColor(R.color.white, 16)
            setEmptyTips("\"干杯\"走起来！！")
            setEmptyIcon(0)
            setCustomEmptyBackground(resources.getColor(R.color.transparent))
        }

        // The page size of 20 must match the threshold in the observer, or the has-more check will
        // be wrong. The lambda gets the page number that the helper asks for.
        smartRefreshHelper = SmartRefreshHelper<MtGrabFlowBean>(mAdapter,
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                requireView().findViewById<CommonEmptyView>(R.id.emptyView),
                20, 0, true) { viewModel.getGrabFlow(it) }
                .apply {
                    // The adapter and layout manager go on the same RecyclerView that was handed
                    // to the helper, so the helper's updates show up in this list.
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                        adapter = mAdapter
                        layoutManager = LinearLayoutManager(context)
                    }
                    // Paging starts at 1, and refresh() then asks for that first page.
                    setStartPage(1)
                    refresh()
                }
    }

    /**
     * Reloads the list from the start page. It needs initView to have set up the helper first.
     */
    fun refreshList() {
        smartRefreshHelper.refresh()
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
