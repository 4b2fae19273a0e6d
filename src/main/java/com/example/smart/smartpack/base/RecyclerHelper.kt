package com.example.smart.smartpack.base

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pages a list: page 0 is fetched on refresh, the next page on load-more; each fetch's rows come
 * back through onFetchDataFinish (also named setData / setDataList), which replaces the rows for
 * page 0 and appends them for later pages.
 */
class RecyclerHelper<T>(
    private val adapter: BaseQuickAdapter<T, BaseViewHolder>,
    private val fetch: (Int) -> Unit
) {
    private var refreshLayout: SmartRefreshLayout? = null

    /** The page of the fetch in flight (or of the last one). */
    var page = 0
        private set

    fun bindRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    fun bindRefreshLayout(refresh: SmartRefreshLayout?) {
        refreshLayout = refresh
        refresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        refresh?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    fun refresh() {
        page = 0
        fetch(page)
    }

    fun loadMore() {
        page += 1
        fetch(page)
    }

    /**
     * loadMoreEnable: whether a further page may follow; an empty page always ends paging.
     */
    fun onFetchDataFinish(data: List<T>?, loadMoreEnable: Boolean) {
        val rows = ArrayList(data ?: emptyList())
        if (page == 0) {
            adapter.setNewData(rows)
        } else {
            adapter.addData(rows)
        }
        val more = loadMoreEnable && rows.isNotEmpty()
        adapter.setEnableLoadMore(more)
        refreshLayout?.let {
            it.finishRefresh()
            if (more) it.finishLoadMore() else it.finishLoadMoreWithNoMoreData()
        }
        if (!more && page > 0 && rows.isEmpty()) {
            // the empty page was past the end: stay on the last page that had rows
            page -= 1
        }
    }

    fun setData(data: List<T>?, loadMoreEnable: Boolean) = onFetchDataFinish(data, loadMoreEnable)

    fun setDataList(data: List<T>?, loadMoreEnable: Boolean) = onFetchDataFinish(data, loadMoreEnable)
}
