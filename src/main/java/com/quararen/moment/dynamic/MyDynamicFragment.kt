/*
 * Shows the signed-in user's own moment list and a progress banner for a moment being uploaded.
 * The list is wired in initView through SmartRefreshHelper, which asks the view model for pages
 * tagged "me". Upload progress arrives through the UploadMomentHelper callbacks, which fill one
 * shared UploadProcessBean and post it to processLiveData. The observer registered in
 * observeLiveData then switches the banner between the progress, finished and error states. The
 * callback is registered only between onResume and onPause, so uploads finishing while the screen
 * is paused are not shown here.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.UploadProcessBean
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MyDynamicFragment : AbsDynamicFragment<DynamicVm>(),
    UploadMomentHelper.UploadListenerWrap {

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    override val bigGiftContainer: ViewGroup by lazy {
        requireView().findViewById<FrameLayout>(R.id.flRecyContent)
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_my_dynmic
    }


    override val mRecyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * Fed from the upload callbacks with postValue, so updates reach the observer on the main
     * thread, and rapid posts may be merged into the latest one.
     */
    val processLiveData: MutableLiveData<UploadProcessBean> by lazy { MutableLiveData<UploadProcessBean>() }

    /**
     * One instance is mutated and reposted by every callback, so the observer reads whatever the
     * fields hold when delivery runs.
     */
    var uploadProcessBean = UploadProcessBean()

    override fun initView(rootView: View?) {
        super.initView(rootView)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // The lambda receives the value the helper passes for each load and forwards it with the
        // "me" filter.
        smartRefreshHelper = SmartRefreshHelper(
            adapter!!, requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            5, 0, true
        ) {
            viewModel.loadMomentList(it, "me")
        }

        // Requests the first page as soon as the list is set up.
        smartRefreshHelper.refresh()

        requireView().findViewById<ImageView>(R.id.ivPub).setOnClickListener {
            val postCard = ARouter.getInstance().build("/Moment/PublishUpdataActivity")
            PRouter.navigation(mContext, postCard)
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
    }


    override fun observeLiveData() {
        super.observeLiveData()
        // An empty errorMsg means progress or success; any non-empty message takes the error
        // branch, even if isDone is set.
        processLiveData.observe(this, Observer {
            if (TextUtils.isEmpty(it!!.errorMsg)) {
                if (it.isDone) {
                    setPublishStateVisible(false)
                    ToastUtil.show(mContext, "发布成功")
                } else {
                    ImageLoader.with(context).load(it.cover).into(requireView().findViewById<RoundImageView>(R.id.ivImg))
                    setPublishStateVisible(true)
                    // The label and the bar both use currentProcess, a whole percentage from 0 to
                    // 100 in normal progress.
                    requireView().findViewById<TextView>(R.id.tvProcess).text = "发布中…（${it.currentProcess}%)"
                    requireView().findViewById<ProgressBar>(R.id.progress).progress = it.currentProcess
                }
            } else {
                setPublishStateVisible(false)
                requireView().findViewById<TextView>(R.id.tvProcess).text = String.format("上传错误 %s", it.errorMsg)
                ToastUtil.show(mContext, String.format("上传错误 %s", it.errorMsg))
            }
        })
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }


    override fun onResume() {
        super.onResume()
        // Registering here and clearing in onPause keeps callbacks off the view while it is not
        // resumed.
        UploadMomentHelper.setCallBack(this)
    }

    override fun onPause() {
        super.onPause()
        UploadMomentHelper.setCallBack(null)
    }

    /**
     * GONE rather than INVISIBLE, so the list reclaims the banner's space when it is hidden.
     */
    fun setPublishStateVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<View>(R.id.publish_state).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.publish_state).visibility = View.GONE
        }
    }

    override fun onProgress(currentLength: Long, total: Long, done: Boolean, cover: String) {
        // The done argument is ignored; only onSuccess marks the upload finished.
        uploadProcessBean.isDone = false
        uploadProcessBean.errorMsg = ""
        uploadProcessBean.cover = cover
        // For example, 512 of 2048 bytes gives 0.25 × 100 = 25. A total of 0 makes the division
        // Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        uploadProcessBean.currentProcess = ((currentLength.toDouble() / total * 100).toInt())
        processLiveData.postValue(uploadProcessBean)
        LogUtil.d("upload -- onProgress---> " + uploadProcessBean.currentProcess)
    }

    override fun onError(message: String) {
        uploadProcessBean.isDone = false
        uploadProcessBean.errorMsg = message
        // Resetting the percentage means a later progress event starts the bar from its new value,
        // not from the failed one.
        uploadProcessBean.currentProcess = 0
        processLiveData.postValue(uploadProcessBean)
        LogUtil.e("upload -- onError---> $message")
    }

    override fun onSuccess() {
        uploadProcessBean.isDone = true
        uploadProcessBean.errorMsg = ""
        uploadProcessBean.currentProcess = 100
        processLiveData.postValue(uploadProcessBean)
        LogUtil.d("upload -- onSuccess")
    }

}
