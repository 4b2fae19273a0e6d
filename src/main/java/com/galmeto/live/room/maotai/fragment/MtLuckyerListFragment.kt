/*
 * Shows a pull-to-refresh list of lucky users, loaded page by page from
 * WinMaotaiViewModel.getLuckyUserList. initView sets up the empty view, a SmartRefreshHelper and
 * the recycler, then loads page 1. observeLiveData passes each luckyUserLiveData result back to
 * that helper. Tapping a row opens MtSendGiftRecordDialog for that row's flag.
 */
package com.galmeto.live.room.maotai.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.live.R
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.adapter.MtLuckyerAdapter
import com.galmeto.live.room.maotai.dialog.MtSendGiftRecordDialog
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

/**
 * 茅台抽奖列表
 */
class MtLuckyerListFragment : BaseFragment<WinMaotaiViewModel>() {
    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview

    private val adapterLazy by lazy {
        MtLuckyerAdapter().apply {
            // Clicking a row converts its flag to Int and shows the records dialog on
            // childFragmentManager, so the dialog is tied to this fragment.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as MtLuckyUserBean
                val dialog = MtSendGiftRecordDialog.newInstance(item.flag.toInt())
                dialog.show(childFragmentManager)
            }
        }
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MtLuckyUserBean>

    override fun observeLiveData() {
        viewModel.luckyUserLiveData.observe(this, Observer { datas ->
            if (datas== null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // This follows the page size of 20 given to the helper: 20 or more items keep
                // loading on, fewer or none stop it, and null reports an error.
                smartRefreshHelper.onFetchDataFinish(datas, datas.isNotEmpty() && datas.size >= 20)
            }
        })
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        view?.background = context?.resources?.getDrawable(R.color.transparent)

        //初始化空白提示
        emptyView.apply {
            setEmptyTipTextColor(R.color.white, 16)
            setEmptyTips("和主播\"干杯\"下一个幸运儿就是你")
            setEmptyIcon(0)
            setCustomEmptyBackground(resources.getColor(R.color.transparent))
        }

        // smartRefreshHelper is lateinit and is assigned only here, so observeLiveData results and
        // refreshList depend on initView having run first.
        smartRefreshHelper = SmartRefreshHelper(
                adapterLazy,
                recycler_view,
                refresh_layout,
                emptyView,
                20,
                0,
                true,
                { page: Int ->
                    viewModel.getLuckyUserList(page)
                })
        recycler_view.apply {
            adapter = adapterLazy
            layoutManager = LinearLayoutManager(context)
        }
        smartRefreshHelper.setStartPage(1)
        smartRefreshHelper.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Lets the host reload the list from its start page; initView must already have assigned
    // smartRefreshHelper.
    fun refreshList() {
        smartRefreshHelper.refresh()
    }
}
