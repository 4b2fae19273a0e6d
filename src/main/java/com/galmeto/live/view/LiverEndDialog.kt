/*
 * Shows an end-of-stream dialog that lists recommended streams in a two-column grid, loaded once
 * in init from one of two repository calls into RecommendAdapter. User choices go out through
 * OnCallback: picking an item reports its LiveModel, and the exit text reports onExit. The back
 * text records an analytics event; picking and back both dismiss the dialog.
 */
package com.galmeto.live.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.liver_end_dialog.*

class LiverEndDialog : BaseDialogFragment() {
    lateinit var adapter: RecommendAdapter
    var callback: OnCallback? = null
    private var request: Disposable? = null

    override fun getViewLayoutId(): Int {
        return R.layout.liver_end_dialog
    }

    @SuppressLint("CheckResult")
    override fun init() {
        adapter = RecommendAdapter()
        rcvRecommendAnchor.layoutManager = GridLayoutManager(context, 2)
        rcvRecommendAnchor.adapter = adapter

        // In the audit channel with the review-anchor flag set, the list comes from rwLiveList
        // keyed by the current user id; otherwise it comes from getTjAnchorList for the viewer
        // room's roomId.
        if(ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            request = ReposityManager.getInstance().getReposity(LiveReposity::class.java)
                    .rwLiveList(UserInfoManager.getUserId().toString(), "tag")
                    .subscribe {
                        adapter.setNewData(it)
                    }
        }else{
            request = ReposityManager.getInstance().getReposity(LiveReposity::class.java)
                    .getTjAnchorList(ViewerLiveRoomActivity.roomId)
                    .subscribe {
                        adapter.setNewData(it)
                    }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position]
            if (data is LiveModel)
                callback?.onRecommendClick(data)
            // Dismisses even when the item is not a LiveModel and no callback fires.
            dismiss()
        }
        tvExit.setOnClickListener {
            // Only notifies the callback; closing the dialog is left to the receiver.
            callback?.onExit()
        }
        tvBack.setOnClickListener {
            MobclickAgent.onEvent(AppCache.getContext(), "maidian_custom_109")
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Disposing here keeps a late response from calling setNewData after the views are gone.
        request?.dispose()
        request = null
        super.onDestroyView()
    }

    interface OnCallback {
        fun onRecommendClick(liveModel: LiveModel)
        fun onExit()
    }
}
