package com.galmeto.base.refresh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Paging for a list shown by a BaseQuickAdapter inside a SmartRefreshLayout.
 *
 * Pull-to-refresh (or refresh()) asks fetchDataCallback for startPage; the layout's load-more
 * asks for the page after the last one loaded. The caller answers every request with
 * onFetchDataFinish or onFetchDataError. A pageSize of 0 or less turns load-more off. emptyView is
 * shown while the adapter has no data after an answer.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<*, *>,
    private val recyclerView: RecyclerView,
    private val smartRefreshLayout: SmartRefreshLayout,
    private val emptyView: View?,
    private val pageSize: Int,
    private val delayInMillis: Int,
    enableRefresh: Boolean,
    private val fetchDataCallback: (Int) -> Unit
) {

    /**
     * The page a refresh asks for. The setter has another JVM name so that setStartPage(page) can
     * exist too.
     */
    @set:JvmName("assignStartPage")
    var startPage: Int = 0

    fun setStartPage(page: Int) {
        startPage = page
    }

    /** True from a refresh request until its answer. */
    var isRefreshing: Boolean = false
        private set

    /** True from a load-more request until its answer. */
    var isLoadMoreing: Boolean = false
        private set

    /** The last page answered. */
    var currentPage: Int = 0
        private set

    private var requestedPage = 0

    @Suppress("UNCHECKED_CAST")
    private val typedAdapter: BaseQuickAdapter<T, *>
        get() = adapter as BaseQuickAdapter<T, *>

    init {
        smartRefreshLayout.setEnableRefresh(enableRefresh)
        smartRefreshLayout.setEnableLoadMore(pageSize > 0)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    /**
     * Asks for startPage again; the answer replaces the list.
     */
    fun refresh() {
        isRefreshing = true
        isLoadMoreing = false
        requestedPage = startPage
        if (delayInMillis > 0) {
            recyclerView.postDelayed({ fetchDataCallback(requestedPage) }, delayInMillis.toLong())
        } else {
            fetchDataCallback(requestedPage)
        }
    }

    private fun loadMore() {
        if (isRefreshing) {
            // A refresh is under way and replaces the list anyway.
            smartRefreshLayout.finishLoadMore()
            return
        }
        isLoadMoreing = true
        requestedPage = currentPage + 1
        fetchDataCallback(requestedPage)
    }

    /**
     * The answer to the last request. hasMore tells whether a further page exists; by default a
     * full page means there may be more.
     */
    @JvmOverloads
    fun onFetchDataFinish(data: List<T>?, hasMore: Boolean = pageSize > 0 && data != null && data.size >= pageSize) {
        if (isLoadMoreing && !isRefreshing) {
            if (!data.isNullOrEmpty()) {
                typedAdapter.addData(data)
            }
        } else {
            typedAdapter.setNewData(data?.toMutableList() ?: mutableListOf())
            smartRefreshLayout.finishRefresh()
        }
        currentPage = requestedPage
        isRefreshing = false
        isLoadMoreing = false
        if (pageSize > 0) {
            if (hasMore) {
                smartRefreshLayout.finishLoadMore()
            } else {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        updateEmptyView()
    }

    /**
     * The last request failed; the list keeps what it had.
     */
    fun onFetchDataError() {
        if (isRefreshing) {
            smartRefreshLayout.finishRefresh(false)
        }
        if (isLoadMoreing) {
            smartRefreshLayout.finishLoadMore(false)
        }
        isRefreshing = false
        isLoadMoreing = false
        updateEmptyView()
    }

    private fun updateEmptyView() {
        emptyView?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
