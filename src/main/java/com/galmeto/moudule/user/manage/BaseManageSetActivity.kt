/*
 * Shared screen for viewing and editing a list of ManagerModel entries. Subclasses supply the
 * header, how to load the list, and how to remove an entry. The view model's list, search, remove
 * and add LiveData all update one adapter. dataList holds the last loaded or searched results, and
 * item clicks index into it by position.
 */
package com.galmeto.moudule.user.manage

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerSettingListAdapter
import kotlinx.android.synthetic.main.activity_setting_manage.*

abstract class BaseManageSetActivity<T : ManageSetViewModel> : BaseActivity<T>() {

    // Observers call this helper, so list and search results must not arrive before it is assigned
    // at the end of setViewData.
    private lateinit var smartRefreshHelper: SmartRefreshHelper<ManagerModel>
    lateinit var adapter: BaseQuickAdapter<ManagerModel, BaseViewHolder>
    // This is refilled in place on each list or search result rather than replaced.
    private var dataList = mutableListOf<ManagerModel>()

    abstract fun setupHeader()
    abstract fun loadData()
    abstract fun removeManager(model: ManagerModel)


    override fun observeLiveData() {
        viewModel.getListLiveData().observe(this, Observer {
            if (it != null) {
                // A full list result replaces the whole contents, and the helper is then told the
                // fetch finished.
                dataList.clear()
                dataList.addAll(it)
                adapter.setNewData(dataList)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(dataList)
            }
        })

        viewModel.getSearchLiveData().observe(this, Observer {
            if (it != null) {
                dataList.clear()
                dataList.addAll(it)
                adapter.setNewData(dataList)
                adapter.notifyDataSetChanged()
                smartRefreshHelper.onFetchDataFinish(dataList)
                // An empty search still clears the list, and a toast also reports that nothing was
                // found.
                if (it.isEmpty()) {
                    ToastUtil.showText(this, "搜索无结果")
                }
            }
        })
        viewModel.getRemoveLiveData().observe(this, Observer {
            // The removed model is taken out of the adapter's data by equality.
            adapter.data.remove(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.getAddLiveData().observe(this, Observer {
            adapter.addData(it!!)
            adapter.notifyDataSetChanged()
        })
    }

    override fun requestLayoutId() = R.layout.activity_setting_manage

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        adapter = ManagerSettingListAdapter()
        // Any child click on a row removes the entry at that position in dataList.
        adapter.setOnItemChildClickListener { _, _, position ->
            removeManager(dataList[position])
        }
        // The adapter exists before setupHeader runs, so subclasses may use it.
        setupHeader()
        val manager = LinearLayoutManager(this)
        recycler_view.layoutManager = manager

        recycler_view.adapter = adapter
        loadData()
        // The helper's refresh callback reloads through the subclass's loadData.
        smartRefreshHelper = SmartRefreshHelper(adapter,
                recycler_view, refresh_layout, emptyView,
                0, 0, false
        ) { loadData() }


    }

}
