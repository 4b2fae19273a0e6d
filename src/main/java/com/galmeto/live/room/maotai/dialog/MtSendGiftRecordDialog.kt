/*
 * Shows a centered, non-cancelable dialog that lists one period's gift-sending records. The period
 * number comes from the bundle that newInstance builds. init sets up the empty view and a
 * SmartRefreshHelper whose page loader calls getGrabFlow with that number, then starts the first
 * refresh. Results arrive through grabFlowLiveData and go back to the helper, which reports an
 * error, adds the page or ends the list.
 */
package com.galmeto.live.room.maotai.dialog

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.live.R
import com.galmeto.live.room.maotai.WinMaotaiViewModel
import com.galmeto.live.room.maotai.adapter.MtGrabRecordAdapter
import kotlinx.android.synthetic.main.dialog_mt_sendgift_record.*

//某一期的送礼记录
@Suppress("DEPRECATION")
class MtSendGiftRecordDialog : BaseDialogFragment() {

    private val adapterLazy by lazy { MtGrabRecordAdapter(1) }
    // ViewModelProviders.of(this) scopes the view model to this dialog, so each dialog instance
    // requests and observes its own data.
    private val viewModelLazy by lazy { ViewModelProviders.of(this)[WinMaotaiViewModel::class.java] }

    private lateinit var smartRefreshHelper: SmartRefreshHelper<MtGrabFlowBean>

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_mt_sendgift_record

    override fun init() {
        // All setup, including smartRefreshHelper, happens only when arguments exist, so instances
        // must come from newInstance; a missing flag key reads as 0.
        arguments?.apply {
            val flag = getInt(ARGS_MT_FLAG_KEY)

            //初始化空白提示
            emptyView.apply {
                setEmptyTipTextColor(R.color.white, 16)
                setEmptyTips("\"干杯\"走起来！！")
                setEmptyIcon(0)
                setCustomEmptyBackground(resources.getColor(R.color.transparent))
            }

            smartRefreshHelper = SmartRefreshHelper(adapterLazy, recycler_view, refresh_layout, emptyView, 20, 0, true) { page ->
                viewModelLazy.getGrabFlow(page, type = flag)
            }

            tv_send_recordhead.text = "第${flag}期送礼记录"

            ivClose.setOnClickListener { dismiss() }

            recycler_view.apply {
                adapter = adapterLazy
                layoutManager = LinearLayoutManager(context)
            }
            // Paging starts at page 1, so the first refresh asks getGrabFlow for page 1 of this
            // period.
            smartRefreshHelper.setStartPage(1)
            smartRefreshHelper.refresh()
        }
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModelLazy.grabFlowLiveData.observe(this, Observer { datas ->
            if (datas == null) {
                smartRefreshHelper.onFetchDataError()
            } else {
                // A full page of 20 means more may follow: 20 records keep loading enabled, while
                // 7 records or an empty list end it; null counts as a failed request.
                smartRefreshHelper.onFetchDataFinish(datas, datas.isNotEmpty() && datas.size >= 20)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val ARGS_MT_FLAG_KEY = "ARGS_MT_FLAG"

        fun newInstance(flag: Int): MtSendGiftRecordDialog {
            val args = Bundle()
            val fragment = MtSendGiftRecordDialog()
            args.putInt(ARGS_MT_FLAG_KEY, flag)
            fragment.arguments = args
            return fragment
        }
    }
}
