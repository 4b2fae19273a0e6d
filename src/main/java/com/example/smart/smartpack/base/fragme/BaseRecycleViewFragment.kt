package com.example.smart.smartpack.base.fragme

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.smart.smartpack.base.RecyclerHelper
import com.example.smart.smartpack.base.createProgressDialog
import com.example.smart.smartpack.base.findFirstView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * A paged list page: inflates getLayoutId(), puts baseAdapter with layoutManager on the first
 * RecyclerView of the layout, drives paging from the first SmartRefreshLayout, then calls
 * initView, setupRefresh, initEvent, observeViewModel, observeLiveData and fetches page 0.
 * A fetch (onFetchListener, or fetchListener() where a page overrides that) is answered through
 * recyclerHelper().onFetchDataFinish.
 */
abstract class BaseRecycleViewFragment<T> : Fragment() {

    abstract val baseAdapter: BaseQuickAdapter<T, BaseViewHolder>

    abstract val layoutManager: RecyclerView.LayoutManager

    /** Shown in the list while it has no rows, once showEmptyView is called. */
    open val emptyView: View by lazy {
        TextView(requireContext()).apply {
            text = "暂无数据"
            gravity = Gravity.CENTER
            setPadding(0, 120, 0, 120)
        }
    }

    /** Fetches the given page (0 first). */
    open val onFetchListener: (Int) -> Unit = {}

    open fun fetchListener(): (Int) -> Unit = onFetchListener

    private val helper: RecyclerHelper<T> by lazy { RecyclerHelper(baseAdapter) { page -> fetchListener()(page) } }

    val dataAdapter: RecyclerHelper<T> get() = helper

    private var recyclerView: RecyclerView? = null

    private var loadingDialog: Dialog? = null

    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = findFirstView<RecyclerView>(view)
            ?: throw IllegalStateException("layout of ${javaClass.simpleName} has no RecyclerView")
        recyclerView = list
        helper.bindRecyclerView(list, layoutManager)
        helper.bindRefreshLayout(findFirstView<SmartRefreshLayout>(view))
        initView()
        setupRefresh()
        initEvent()
        observeViewModel()
        observeLiveData()
        helper.refresh()
    }

    override fun onDestroyView() {
        showLoading(false)
        recyclerView = null
        super.onDestroyView()
    }

    open fun initView() {}

    open fun setupRefresh() {}

    open fun initEvent() {}

    open fun observeViewModel() {}

    open fun observeLiveData() {}

    fun getRecyclerView(): RecyclerView =
        recyclerView ?: throw IllegalStateException("the list view exists only while the page has its view")

    fun recyclerHelper(): RecyclerHelper<T> = helper

    fun getRecyclerHelper(): RecyclerHelper<T> = helper

    fun showEmptyView() {
        baseAdapter.setEmptyView(emptyView)
        baseAdapter.isUseEmpty(true)
    }

    fun hideEmptyView() {
        baseAdapter.isUseEmpty(false)
    }

    fun showEmptyState() = showEmptyView()

    fun hideEmptyState() = hideEmptyView()

    fun showContentView() = hideEmptyView()

    open fun showLoading(show: Boolean) {
        loadingDialog?.dismiss()
        loadingDialog = null
        if (show && isAdded) {
            loadingDialog = createProgressDialog(requireContext()).also { it.show() }
        }
    }
}
