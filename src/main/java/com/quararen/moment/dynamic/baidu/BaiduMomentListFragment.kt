/*
 * Shows a paged moment list for the "type" argument, with a first-recharge dialog standing in for
 * further pages while the guide applies. initView reads the type, attaches the inherited layout
 * manager and adapter, and builds a SmartRefreshHelper whose page callback either loads data or
 * opens the dialog. needsRefresh ties the dialog to onResume, which reloads the list from the top
 * after the dialog was shown.
 */
package com.quararen.moment.dynamic.baidu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.quararen.moment.R
import com.quararen.moment.dynamic.AbsDynamicFragment
import com.quararen.moment.dynamic.DynamicVm
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.dialog.GoldChargeDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class BaiduMomentListFragment : AbsDynamicFragment<DynamicVm>() {
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override val mRecyclerView: RecyclerView by lazy { requireView().findViewById<RecyclerView>(R.id.recycler_view) }

    override val bigGiftContainer: ViewGroup by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }

    companion object {
        const val FOLLOW_TYPE = "follow"
        /**
         * Builds the fragment with its list type in the arguments, where initView reads it back;
         * FOLLOW_TYPE skips topic loading.
         */
        fun newInstance(type: String): BaiduMomentListFragment {
            val fragment = BaiduMomentListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var needsRefresh = false

    val goldChargeDialog = GoldChargeDialog()

    override fun requestLayoutId(): Int = R.layout.fragment_moment_list


    override fun observeLiveData() {
        super.observeLiveData()
    }

    override fun initView(rootView: View?) {
        arguments?.let {
            this.type = it.getString("type") ?: ""
        }
        super.initView(rootView)
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setAdapter(adapter)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val emptyView = requireView().findViewById<CommonEmptyView>(R.id.emptyView)
        smartRefreshHelper = SmartRefreshHelper(
            adapter!!, recyclerView, refreshLayout, emptyView, 5, 0, true, { page ->
                //首冲的情况下
                if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge && page >= 1) {
                    adapter?.loadMoreEnd(true)
                    refreshLayout.setEnableLoadMore(true)
                    createLayoutManager()
                } else {
                    needsRefresh = false
                    viewModel.loadMomentList(page, type)
                    if (type != FOLLOW_TYPE) {
                        if (page == 0) {
                            viewModel.loadTopicList()
                        }
                    }
                }

            })
        smartRefreshHelper.refresh()
        // This also opens the dialog on pull-up under the guide, and always finishes the load-more
        // so the indicator does not keep spinning.
        refreshLayout.setOnLoadMoreListener {
            if (ConstantCacha.isFirstRechargeGuide && !ConstantCacha.isReCharge) {
                createLayoutManager()
            }
            refreshLayout.finishLoadMore()
        }


    }

    /*
     创建首冲弹窗
     */
    private fun createLayoutManager() {
        // Returns early when the dialog is already added or a fragment with the same tag exists,
        // so repeated pull-ups do not show the dialog twice.
        if (goldChargeDialog?.isAdded() == true || getSupportFM().findFragmentByTag("GoldCharge") != null) {
            return
        }
        needsRefresh = true
        goldChargeDialog.show(getSupportFM(), "GoldCharge")
    }

    override fun onResume() {
        super.onResume()
        //检查首冲
        viewModel.checkRecharge()
        // needsRefresh is set only when the dialog was shown. Scrolling to the top and refreshing
        // reloads the list after the user returns, and a load through the page callback clears the
        // flag again.
        if (needsRefresh) {
            mRecyclerView.smoothScrollToPosition(0)
            smartRefreshHelper.refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

}
