/*
 * Non-cancelable, centered dialog that binds a phone number after SMS verification. Sending a code
 * stores the returned smsId and starts a 60-second countdown that disables the send button.
 * Confirming requires the phone, the code and that smsId. It then calls bindMobilePhone with the
 * user id and the type passed through newInstance, notifies the callback and closes. The countdown
 * is registered as an observer of the dialog's lifecycle.
 */
package com.galmeto.base.pay

import android.os.Bundle
import android.view.View
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TimeCountUtil
import kotlinx.android.synthetic.main.code_phone_dialog.*

class CheckCodeDialog : BaseDialogFragment() {
    // Read from the arguments in init; stays 0 when the dialog is created without newInstance.
    var type = 0
    // Set only after a successful send; check refuses to confirm while it is empty.
    var smsId = ""
    override fun getViewLayoutId(): Int {
        return R.layout.code_phone_dialog
    }

    var callback: Callback? = null
    private lateinit var timeCountUtil: TimeCountUtil

    open interface Callback {
        open fun onSucc();
    }

    companion object {

        /**
         * The type is kept in arguments so it survives fragment re-creation, unlike the plain
         * field.
         */
        fun newInstance(type: Int): CheckCodeDialog {
            var dialog = CheckCodeDialog()
            var bundle = Bundle()
            bundle.putInt("type", type)
            dialog.arguments = bundle
            return dialog
        }
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    // Needs the inflated view, because it looks up synthetic views such as tvSend.
    override fun init() {
        arguments?.let {
            type = it.getInt("type")
        }
        // The countdown runs for 60,000 ms. onTick shows whole seconds through integer division,
        // so 59,500 ms displays as 59s.
        timeCountUtil = TimeCountUtil(1000 * 60)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                tvSend.setText("发送验证码")
                tvSend.setEnabled(true)

            }

            override fun onTick(millisUntilFinished: Long) {

                tvSend.setText((millisUntilFinished / 1000).toString() + "s")
                tvSend.setEnabled(false)
            }
        })

        tvSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ReposityManager.getInstance().getRepo(UserReposity::class.java).sendSms(
                        etPhone.text.toString(), "4"
                )
                        .subscribe({
                            onSuccess(it as SmsResult)
                        }, {
                            onError(it)
                        })
            }


            fun onError(e: Throwable?) {
                ToastUtil.showText(activity, e?.message)

            }

            fun onSuccess(it: SmsResult) {
                // The response can arrive after the view is torn down, and view access must be
                // skipped then.
                if (this@CheckCodeDialog.view == null) return
                // Cancelling before starting makes a resend begin a fresh, full countdown.
                timeCountUtil.cancel()
                smsId = it.smsid
                timeCountUtil.start()
                ToastUtil.showText(activity, "验证码发送成功")
            }
        })
        tvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // No request is made unless the phone, the code and smsId are all present.
                if (check())
                    ReposityManager.getInstance().getRepo(UserReposity::class.java).bindMobilePhone(
                            UserInfoManager.getUserId(), etPhone.text.toString(), etCode.text.toString(), smsId, type
                    ).subscribe({
                        // The callback fires before dismiss, while the dialog is still attached.
                        callback?.onSucc()
                        ToastUtil.showText(activity, "验证成功")
                        dismiss()
                    }, {
                        onError(it)
                    })


            }

            fun onError(e: Throwable?) {
                ToastUtil.showText(activity, e?.message)
            }
        })
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })


    }


    // Checks run in the order phone, code, smsId, and only the first missing item is reported by
    // toast.
    fun check(): Boolean {
        if (etPhone.text.isNullOrEmpty()) {
            ToastUtil.showText(activity, "请输入手机号")
            return false
        }
        if (etCode.text.isNullOrEmpty()) {
            ToastUtil.showText(activity, "请输入验证码")
            return false
        }
        if (smsId.isNullOrEmpty()) {
            ToastUtil.showText(activity, "请先获取验证码")
            return false
        }

        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
