/*
 * Shows a centered, non-cancelable dialog with three choices: bind WeChat, switch to phone
 * binding, or close. createViewModelAndObserveLiveData gets a SettingViewModel and observes
 * bindWxLiveData. init makes this fragment the click listener for all three views and hands the
 * host activity to the view model. A WeChat tap calls loginWithWechat only when the client is
 * installed. A successful bind then shows a toast, posts a MessageEvent on the default EventBus
 * and closes the dialog.
 */
package com.galmeto.moudule.user.dialog

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.logger.LogUtil
import com.quararen.share.Platform
import com.quararen.share.UShare
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.SettingViewModel
import kotlinx.android.synthetic.main.dialog_wechat_bind.*
import org.greenrobot.eventbus.EventBus

/**
 * Dialog offering to bind a WeChat account or a phone number.
 */
class WeChatBindDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var mVieModel: SettingViewModel

    init {
        // Not cancelable. The cancel icon, the phone option and a successful bind each close it.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wechat_bind
    }


    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        mVieModel = ViewModelProviders.of(
            this,
            ViewModelFactory(requireActivity().application, arguments)
        )[SettingViewModel::class.java]

        //微信绑定成功
        mVieModel.bindWxLiveData.observe(this, Observer<Unit> {
            Toast.makeText(requireContext(), R.string.bind_weixin_success, Toast.LENGTH_SHORT).show()
            //发布绑定微信通知
            EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))
            dismiss()
        })

    }

    override fun init() {
        iv_wechat_logo.setOnClickListener(this)
        ll_phone_bind.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)

        // The cast throws unless the host activity is a BaseActivity.
        mVieModel.setActivityHandler(activity as BaseActivity<*>)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_wechat_logo -> {
                //绑定微信
                if (!UShare.isInstall(activity, Platform.Wechat)) {
                    "您还未安装微信客户端".asToast()
                }else{
                    mVieModel.loginWithWechat()
                }
                LogUtil.d("绑定--------》微信")
            }
            R.id.ll_phone_bind -> {
                LogUtil.d("绑定--------》手机")
                // The phone dialog is shown through the parent fragment manager before this dialog
                // is dismissed, so removing this dialog does not take the new one with it.
                val phoneBindDialog = PhoneBindDialog()
                phoneBindDialog.show(parentFragmentManager)
                dismiss()
            }
            R.id.iv_cancel -> {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
