/*
 * Shows a bottom-anchored, cancelable sheet for sharing a small video to WeChat, WeChat Moments,
 * QQ or Qzone, or for reporting it. newInstance packs the video and its EnterVideo into arguments,
 * and init() unpacks them before asking VideoVm for share data. A share tap builds a UShareEntity
 * from that data and hands it to UShare with this dialog as the listener. Only a successful result
 * shows a toast, notifies the default listener and closes the dialog.
 */
package com.galmeto.imglist.video

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.imglist.R

import kotlinx.android.synthetic.main.dialog_video_share.*

class VideoShareDialog : BaseDialogFragment(), UShareListener {


    private lateinit var photoOrVideoBeen: IsmallVideoPlayAble
    private lateinit var enterVideo: EnterVideo
    // Holds the share text fetched by VideoVm. It stays null until shareLiveData emits, and
    // share() then falls back to the EnterVideo's own share.
    private var videoShare: VideoShare? = null

    private val videoVm by lazy {
        ViewModelProviders.of(this).get(VideoVm::class.java)
    }

    // Read only once, when init() sets up the views, so it must be set through setQqShareVisible
    // or hideQqShare before then; later changes leave the QQ and Qzone buttons as they are.
    private var qqShareVisible = true

    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    companion object {
        fun newInstance(
            photoOrVideoBeen: IsmallVideoPlayAble,
            enterVideo: EnterVideo
        ): VideoShareDialog {
            val shareDialog = VideoShareDialog()
            val bundle = Bundle()
            bundle.putParcelable("photoOrVideoBeen", photoOrVideoBeen)
            bundle.putParcelable("enterVideo", enterVideo)
            shareDialog.arguments = bundle
            return shareDialog
        }
    }

    override fun onCancel(platform: Platform?) {

    }

    // The listener gets a bare Any() rather than share details, so callers learn only that a share
    // succeeded.
    override fun onResult(platform: Platform?) {
        getString(R.string.tip_share_succese).asToast()
        mDefaultListener?.onDialogPositiveClick(this@VideoShareDialog, Any())
        dismiss()
    }

    override fun onError(platform: Platform?, throwable: Throwable?) {

    }

    override fun onStart(platform: Platform?) {

    }

    fun setQqShareVisible(visible: Boolean) {
        qqShareVisible = visible
    }

    fun isQqShareVisible() = qqShareVisible
    fun hideQqShare() {
        qqShareVisible = false
    }


    override fun getViewLayoutId() = R.layout.dialog_video_share

    override fun init() {
        arguments?.let {
            // If arguments are missing, both lateinit fields stay unset and the first later access
            // to them throws.
            photoOrVideoBeen = it.getParcelable("photoOrVideoBeen")!!
            enterVideo = it.getParcelable("enterVideo")!!
        }

        videoVm.shareLiveData.observe(this, Observer {
            enterVideo.share = it
            videoShare = it
        })

        videoVm.share(photoOrVideoBeen.videoId)

        shareWeiChat.setOnClickListener {
            share(Platform.Wechat)
        }

        shareMemory.setOnClickListener {
            share(Platform.Wechat_Circle)
        }

        shareQq.setOnClickListener {
            share(Platform.QQ)
        }

        shareQzone.setOnClickListener {
            share(Platform.QZONE)
        }

        if (qqShareVisible) {
            shareQq.visibility = View.VISIBLE
            shareQzone.visibility = View.VISIBLE
        } else {
            shareQq.visibility = View.GONE
            shareQzone.visibility = View.GONE
        }

        // Offers four fixed report reasons in a child list dialog; the string the user picks is
        // passed with this video to VideoVm.reportVideo, and any non-string result is ignored.
        flReport.setOnClickListener {
            val list = ArrayList<String>()
            list.add("色情违规视频")
            list.add("政治敏感视频")
            list.add("视频诈骗垃圾信息")
            list.add("不喜欢这个视频")
            val itemListDialog = ItemListDialog.newInstance(list)
            itemListDialog.show(childFragmentManager)
            itemListDialog.setDefaultListener(object :
                BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(d: DialogFragment, any: Any) {
                    if (any is String)
                        videoVm.reportVideo(photoOrVideoBeen, any)
                }
            })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun share(platform: Platform) {
        // If neither the fetched share nor enterVideo.share exists yet, the tap does nothing and
        // shows no message.
        val share = videoShare ?: enterVideo.share
        share?.let {
            val webthumb = enterVideo.avatar ?: ""
            val shareEntity = UShareEntity(platform)
            shareEntity.setWebTitle(it.title)
            shareEntity.setWebDescription(it.desc)
            shareEntity.setsDefaultImageUrl(webthumb)
            // The shared link is the video's play URL, and the thumbnail is the EnterVideo avatar,
            // or an empty string when that is null.
            shareEntity.setWebUrl(photoOrVideoBeen.playUrl.toString())

            (context as Activity).let {
                UShare.share(it, shareEntity, this@VideoShareDialog)
            }
        }
    }


}
