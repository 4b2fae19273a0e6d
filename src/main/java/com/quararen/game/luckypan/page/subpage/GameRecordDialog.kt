/*
 * Shows the lucky-pan draw records as a paged list inside a dialog. The view model is created with
 * the dialog's arguments, and its record LiveData feeds SmartRefreshHelper. The helper's callback
 * calls requestRecords, which asks the view model for page 1 on a refresh or for the page number
 * saved from the last result. pageNum carries that next page index between calls.
 */
package com.quararen.game.luckypan.page.subpage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.game_dialog_record.*

class GameRecordDialog : BaseDialogFragment() {
    private lateinit var viewModel: LuckyPanViewModel
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LuckyRecord>
    // Holds the npi of the latest result; -1 means there are no more pages.
    var pageNum: Int = 0
    private val adapterLazy = lazy {
        LuckyRecordAdapter()
    }

    private val adapter by adapterLazy

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application, arguments)).get(
            LuckyPanViewModel::class.java)
        viewModel.getTurnplateRecordLogLiveData.observe(this, Observer<CommonListResult<LuckyRecord?>?> { result ->
            if (result == null) {
                smartRefreshHelper.onFetchDataError()
                return@Observer
            }
            pageNum = result.npi
            // Null items are dropped before the list is handed on; a null data list is passed on
            // as null.
            smartRefreshHelper.onFetchDataFinish(result.data?.filterNotNull())
            if (pageNum == -1) {
                adapter.loadMoreEnd()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_record
    }

    override fun init() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        smartRefreshHelper = SmartRefreshHelper(adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            10,
            0,
            true) {
            // A callback value of 0 means a refresh, which always loads page 1; any other value
            // loads pageNum. For example, after a result with npi 3, loading more requests page 3.
            requestRecords(it == 0)
        }
        // Starts the first load through the same callback.
        smartRefreshHelper.refresh()
    }

    private fun requestRecords(isRefresh: Boolean) {
        if (isRefresh) {
            viewModel.loadTurnplateRecordLog(1)
        } else {
            viewModel.loadTurnplateRecordLog(pageNum)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
