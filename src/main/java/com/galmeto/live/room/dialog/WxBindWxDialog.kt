/*
 * Shows a centered dialog that binds a WeChat account through WxBindViewModel. The view model is
 * built from the application and this fragment's arguments. Its bindWxLiveData is observed so that
 * any emitted value shows a success toast and closes the dialog. The bind button first checks that
 * the WeChat client is installed: if so it asks the view model to log in, otherwise it only shows
 * a toast.
 */
package com.galmeto.live.room.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asCenterToast
import com.galmeto.base.ext.asToast
import com.galmeto.live.R
import com.galmeto.live.room.viewModel.WxBindViewModel
import kotlinx.android.synthetic.main.dialog_wxbingwx.*

class WxBindWxDialog : BaseDialogFragment() {

    private lateinit var viewModel: WxBindViewModel
    init { applyGravityStyle(GravityEnum.Center)}

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(this, ViewModelFactory(requireActivity().application, this.arguments)).get(WxBindViewModel::class.java)
        viewModel.bindWxLiveData.observe(this, Observer {
            "微信绑定成功".asCenterToast()
            dismiss()
        })
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_wxbingwx

    override fun init() {
        // This reads the lateinit viewModel, so init depends on createViewModelAndObserveLiveData
        // having already run; reading it earlier throws.
        viewModel.setActivityHandler(activity as BaseActivity<*>)
        tvBindWx.setOnClickListener {
            if (UShare.isInstall(activity, Platform.Wechat)) //判断有无安装微信
                viewModel.loginWithWechat()
            else
               "您还未安装微信客户端".asToast()
        }

        close.setOnClickListener {
            dismiss()
        }

        dialog?.window?.attributes?.windowAnimations = com.galmeto.base.R.style.comDialogAnim
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
