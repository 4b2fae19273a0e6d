/*
 * Shows a list of SendTop entries for one uid and ranking type, with refresh and empty states
 * handled by SmartRefreshHelper. initView wires the RecyclerView to SmartRefreshHelper and calls
 * refresh. That call reaches fetchData, which asks SendTopVm to load. The view model's LiveData
 * then drives the helper and reports the total through callback. fetchData reads uid and type, so
 * they must be set before refresh runs.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.SendTop
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.live.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SendTopFragmemt : BaseFragment<SendTopVm>() {
    private lateinit var smartRefreshHelper: SmartRefreshHelper<SendTop>
    /**
     * Default ranking type, replaced by the "type" argument in initData when arguments exist.
     */
    var type = "day"
    var uid = ""
    /**
     * 请求布局id
     */
    override fun requestLayoutId() = R.layout.room_layout_recyclerview

    override fun observeLiveData() {
        // SendTopVm posts null when the request fails, so null goes to the error state and any
        // list is treated as a finished page.
        viewModel.sendTopLiveData.observe(this, Observer {
            if (it == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                smartRefreshHelper.onFetchDataFinish(it)
                // Only a visible fragment passes its total to callback, so a hidden instance does
                // not push its own number.
                if (isVisible) {
                    callback?.invoke(viewModel.mTotal)
                }
            }
        })
    }

    override fun initData(argments: Bundle?) {
        argments?.let {
            // A bundle without the key yields an empty string, not the "day" default.
            type = it.getString("type", "")
            uid = it.getString("uid", "")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(rootView: View?) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The trailing lambda receives the page number each time the helper needs data.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            10,
            0,
            false
        ) { fetchData(it) }
        // Starts the first load as soon as the list and helper are wired together.
        smartRefreshHelper.refresh()
    }

    /**
     * Lazy, so the RecyclerView and the helper both get the same adapter instance.
     */
    private val adapter by lazy {
        SendTopAdapter()
    }

    companion object {
        fun newInstance(type: String, uid: String): SendTopFragmemt {
            val fragment = SendTopFragmemt()
            val args = Bundle()
            args.putString("type", type)
            args.putString("uid", uid)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives SendTopVm.mTotal after each successful load; null means nobody listens.
     */
    var callback: ((String) -> Unit)? = null

    fun getTotal() = viewModel.mTotal

    /**
     * The result does not come back here; it arrives through sendTopLiveData, observed in
     * observeLiveData.
     */
    private fun fetchData(page: Int) {
        viewModel.fetchSendTopList(uid, type)

    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
