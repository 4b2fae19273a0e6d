/*
 * Shows the user's blacklist as a paged list where entries can be removed. setViewData wires the
 * adapter and a SmartRefreshHelper whose load callback calls loadList, which requests a page from
 * BlackListViewModel with the inx and seq cursor kept here. observeLiveData feeds each result back
 * into the helper and advances that cursor.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.BlackListAdapter
import kotlinx.android.synthetic.main.activity_black_list.*

@Route(path = "/userCenter/BlackListActivity")
class BlackListActivity : BaseActivity<BlackListViewModel>() {

    // Paging cursor sent with every request. It is overwritten from each non-null page and reset
    // to 0 by loadList when type is 0.
    private var inx: Int = 0
    // Starts as the current epoch time in seconds, then is replaced by the seq of each non-null
    // page. A type-0 reload keeps it.
    private var seq: Long = System.currentTimeMillis() / 1000

    private lateinit var smartRefreshHelper: SmartRefreshHelper<BlackListModel.ListBean>

    private lateinit var adapter: BaseQuickAdapter<BlackListModel.ListBean, BaseViewHolder>

    override fun observeLiveData() {
        viewModel.blackListLiveData.observe(this, Observer {
            if (it != null){
                inx = it.inx
                seq = it.seq.toLong()
            }
            // A null model passes null to the helper and leaves both cursor fields at their old
            // values.
            smartRefreshHelper.onFetchDataFinish(it?.list)
            // The tip is hidden exactly when the adapter holds no rows after the page has been
            // applied.
            if (adapter.data.isEmpty()) {
                tvBlackTip.visibility = View.GONE
            } else tvBlackTip.visibility = View.VISIBLE
        })

        viewModel.blackListErrorLiveData.observe(this, Observer {
            smartRefreshHelper.onFetchDataError()
        })


        viewModel.cancelBlackLiveData.observe(this, Observer {
            // Removes, by equality, the instance that cancelBlack posted, then redraws the whole
            // list.
            adapter.data.remove(it)
            adapter.notifyDataSetChanged()
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("黑名单")
        adapter = BlackListAdapter()
        val layoutManager = LinearLayoutManager(this@BlackListActivity)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = layoutManager
        emptyView.setSupportDark(false)


        smartRefreshHelper = SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 5, 5, true) {
            loadList(it)
        }

        // The first load runs before the next line turns pull-to-refresh off, so the list still
        // fills when the screen opens.
        smartRefreshHelper.refresh()

        refresh_layout.setEnableRefresh(false)

        // Reads from the activity's adapter field, because this lambda's own adapter parameter
        // shadows it.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            viewModel.cancelBlack(this.adapter.data[position])
        }

    }


    private fun loadList(type: Int) {
        if (type == 0) {
            inx = 0
        }
        viewModel.loadBlackList(inx, seq)
    }
}
