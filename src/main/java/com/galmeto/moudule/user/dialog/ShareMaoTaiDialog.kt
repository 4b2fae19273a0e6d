/*
 * Shows a bottom-anchored share sheet with two buttons that share one fixed web page, one to
 * WeChat chat and one to WeChat Moments. createViewModelAndObserveLiveData gets a
 * SettingViewModel, starts loadShareMaoInformation and copies each emitted ShareMaoBean into the
 * title, content and cover fields. init wires the click handlers, and they read those fields at
 * tap time. Each share button dismisses the dialog, builds a UShareEntity and passes it with the
 * shared shareListener to UShare.share.
 */
package com.galmeto.moudule.user.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.quararen.share.UShareEntity
import com.quararen.share.UShareListener
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ShareMaoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.SettingViewModel
import kotlinx.android.synthetic.main.dialog_share_maotai.*

/**
 * Bottom dialog that shares the MaoTai page to WeChat or WeChat Moments.
 */
class ShareMaoTaiDialog : BaseDialogFragment() {
    // Title, content and cover stay empty until shareMaoInformationLiveData emits, so a tap
    // before then shares empty text and image.
    private lateinit var mVieModel: SettingViewModel
    var title: String = ""
    var content: String = ""
    var cover: String = ""

    // Set in the initializer, so these settings are in place before any lifecycle callback runs.
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share_maotai
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Scoped to this fragment, so the view model lives as long as the dialog. The factory also
        // gets the dialog's arguments.
        mVieModel = ViewModelProviders.of(
            this, ViewModelFactory(
                requireActivity().application,
                arguments
            )
        )[SettingViewModel::class.java]
        // Loading starts before the observer is added. LiveData still gives its latest value to an
        // observer that becomes active later, so an early emission is not lost.
        mVieModel.loadShareMaoInformation()
        mVieModel.shareMaoInformationLiveData.observe(this, Observer<ShareMaoBean> {
            title = it.title
            content = it.content
            cover = it.cover
        })
    }

    override fun init() {

        rlRoot.setOnClickListener {
            this.dismiss()
        }

        // Both share handlers differ only in the Platform. Each reads the fields when tapped, so
        // the latest emitted values are used.
        shareWeiChat.setOnClickListener {
            this.dismiss()
            var entity = UShareEntity(Platform.Wechat)
            entity.webTitle = title
            entity.text = content
            // The same content string fills both the plain text and the web description. Only the
            // page URL comes from WebUrlConfig.
            entity.webDescription = content
            entity.setsDefaultImageUrl(cover)
            entity.setWebUrl(WebUrlConfig.shareMaoTai)
            UShare.share(requireActivity(), entity, shareListener)
        }

        shareMemory.setOnClickListener {

            this.dismiss()
            val params = UShareEntity(Platform.Wechat_Circle)
            params.webTitle = title
            params.text = content
            params.webDescription = content
            params.setsDefaultImageUrl(cover)
            params.setWebUrl(WebUrlConfig.shareMaoTai)
            UShare.share(requireActivity(), params, shareListener)
            dialog!!.dismiss()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Both buttons use this one listener. Only onResult does anything; the other callbacks are
    // empty.
    var shareListener: UShareListener = object : UShareListener {
        override fun onStart(platform: Platform) {

        }

        override fun onResult(platform: Platform) {
            // The dialog is dismissed before sharing, so activity is null by now; ToastUtil falls
            // back to the application context.
            ToastUtil.showText(activity, "分享成功")
        }

        override fun onError(platform: Platform, throwable: Throwable) {

        }

        override fun onCancel(platform: Platform) {

        }

    }


}
