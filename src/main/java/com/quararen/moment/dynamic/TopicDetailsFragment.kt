/*
 * Shows a refreshable list of moments for one topic, using AbsDynamicFragment's list handling with
 * the DynamicVm view model. initView reads the TopicBean from the arguments set by newInstance and
 * sets up the RecyclerView. It then builds a SmartRefreshHelper whose page loader queries the view
 * model with the current sort, and triggers the first load. applySort changes the sort and
 * reloads.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ChannelUtil
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class TopicDetailsFragment : AbsDynamicFragment<DynamicVm>() {

    var topicBean: TopicBean? = null

    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    // These are lazy so the synthetic views are resolved on first use, after the layout exists,
    // and then cached.
    private val bigGiftContainerLazy = lazy { flRecyContent }
    private val recyclerViewLazy = lazy { recycler_view }

    override val bigGiftContainer: ViewGroup
        get() = bigGiftContainerLazy.value
    override val mRecyclerView: RecyclerView
        get() = recyclerViewLazy.value

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    // When ChannelUtil.isBaiduChannel() is true, the list is a two-column vertical staggered grid;
    // otherwise it is a single-column linear list.
    private fun createLayoutManager2(): RecyclerView.LayoutManager {
        return if (ChannelUtil.isBaiduChannel()) {
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            LinearLayoutManager(context)
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {

        arguments?.let {
            topicBean = it.getParcelable<TopicBean>("topicBean")
        }

        super.initView(rootView)


        recycler_view.layoutManager = createLayoutManager2()
        recycler_view.adapter = adapter

        smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 5, 0, true) {
            // The top topic is loaded without a topic id filter
            if (topicBean?.id == TopicBean.topID) {
                viewModel.loadFilteredMomentList(it, "", "", sort, "")
            } else {
                // Other topics pass the topic id both as the filter argument and, as text, as the
                // last argument.
                viewModel.loadMomentList(
                    it,
                    "",
                    topicBean?.id ?: "",
                    sort,
                    topicBean?.id.toString()
                )
            }
        }
        smartRefreshHelper.refresh()
    }

    var sort: String = TopicDetailsVm.sortNew

    // The new sort takes effect because the loader lambda reads sort on each call. Calling this
    // before initView throws, because smartRefreshHelper is lateinit.
    fun applySort(sort: String) {
        this.sort = sort
        smartRefreshHelper.refresh()
    }

    companion object {
        fun newInstance(topicBean: TopicBean): TopicDetailsFragment {
            val fragment = TopicDetailsFragment()

            val bundle = Bundle()
            bundle.putParcelable("topicBean", topicBean)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
