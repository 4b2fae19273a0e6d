/*
 * Shows a paged list of lucky users, loaded through SmartRefreshHelper, which calls the view model
 * with each page number. The view model's LiveData returns each page, and its result is reported
 * back to the helper as either data or an error. Tapping a row opens a gift-record dialog as a
 * child of this one, keyed by that user's flag.
 */
package com.galmeto.live.room.maotai.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.live.R
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.adapter.MtLuckyuserAdapter
import com.galmeto.live.room.view.MtDivideItemDecoration
import kotlinx.android.synthetic.main.dialog_mt_luckyuser.*

class MtLuckyUserDialog : BaseDialogFragment() {
    // Set up in init; the LiveData observer uses it, so results must arrive only after init has
    // run.
    private lateinit var refreshHelper: SmartRefreshHelper<MtLuckyUserBean>

    private val viewModel: WinMaotaiViewModel by lazy {
        ViewModelProviders.of(this).get(WinMaotaiViewModel::class.java)
    }

    private val adapter: MtLuckyuserAdapter by lazy {
        MtLuckyuserAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as MtLuckyUserBean
                // The bean's flag is converted to Int and used as the record dialog's argument.
                val dialog = MtSendGiftRecordDialog.newInstance(item.flag.toInt())
                dialog.show(childFragmentManager)
            }
        }
    }

    init {
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_mt_luckyuser
    }

    override fun init() {
        iv_mt_lucky_close.setOnClickListener {
            dismiss()
        }

        // A page size of 20 here matches the threshold used in the observer to decide whether more
        // pages remain.
        refreshHelper = SmartRefreshHelper(adapter, rv_luckyuser, refresh_layout, emptyView, 20, 0, true) {
            viewModel.getLuckyUserList(it)
        }

        rv_luckyuser.apply {
            adapter = this@MtLuckyUserDialog.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(MtDivideItemDecoration())
        }

        // Paging starts at 1 instead of the 0 passed to the constructor, and the first refresh
        // then loads page 1.
        refreshHelper.startPage = 1
        refreshHelper.refresh()
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel.luckyUserLiveData.observe(this, Observer {
            if (it == null) {
                // A null list counts as a failed fetch and is reported to the helper as an error.
                refreshHelper.onFetchDataError()
            } else {
                // A full page signals that more may follow: 20 items allow loading more, while 12
                // items mark the last page.
                refreshHelper.onFetchDataFinish(it, it.isNotEmpty() && it.size >= 20)
            }
        })
    }

}
