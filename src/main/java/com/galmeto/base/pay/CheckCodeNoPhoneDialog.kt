/*
 * Shows a modal, centred dialog that asks for a four-digit SMS code before a recharge continues.
 * Arguments carry `type` and `phone`; `init()` builds the tip text, binds the views and requests
 * the first code. `sendCode()` stores the returned `smsId` and restarts a 60-second resend
 * countdown. The Continue button sends the entered code and `smsId` for confirmation, then calls
 * `Callback.onSucc()` and dismisses.
 */
package com.galmeto.base.pay

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TimeCountUtil

class CheckCodeNoPhoneDialog : BaseDialogFragment() {

    companion object {

        /**
         * Packs `type` and `phone` into the arguments bundle, which `init()` reads back once the
         * view exists.
         */
        fun newInstance(type: Int, phone: String): CheckCodeNoPhoneDialog {
            val dialog = CheckCodeNoPhoneDialog()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("phone", phone)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var callback: Callback? = null

    var type = 0

    var phone = ""

    /**
     * Stays empty until a `sendSms` call succeeds, and `check()` blocks confirmation while it is
     * empty.
     */
    var smsId = ""

    /**
     * Runs at construction, before any view exists, so the dialog is never dismissable by back or
     * outside touch.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        phone = ""
        smsId = ""
    }

    interface Callback {
        fun onSucc()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.code_dialog
    }

    override fun init() {
        arguments?.let {
            type = arguments!!.getInt("type")
            phone = arguments!!.getString("phone")!!
        }
        // A `type` of 2 selects the first tip wording and any other value selects the second; both
        // embed the `phone` argument.
        if (type == 2) {
            "您本日充值金额较大，为确保交易安全，我们已经给您的绑定手机号${phone}发送了一条验证短信，请填写短信验证码后继续。"
        } else {
            "您本月充值金额较大，为确保交易安全，我们已经给您的绑定手机号${phone}发送了一条验证短信，请填写短信验证码后继续。"
        }.apply {
            requireView().findViewById<TextView>(R.id.tvTipCon).text = this
        }
        // The countdown is 60 * 1000 = 60000 ms; registering it as a lifecycle observer ties it to
        // this fragment's lifecycle.
        timeCountUtil = TimeCountUtil(60 * 1000)
        lifecycle.addObserver(timeCountUtil)
        requireView().findViewById<TextView>(R.id.tvSend).paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        // These four boxes only mirror the hidden `EditText`; the typed code itself is read from
        // the `EditText`.
        tvPwds = arrayOf(
            requireView().findViewById<TextView>(R.id.tv_ps_one),
            requireView().findViewById<TextView>(R.id.tv_ps_two),
            requireView().findViewById<TextView>(R.id.tv_ps_three),
            requireView().findViewById<TextView>(R.id.tv_ps_four)
        )
        requireView().findViewById<EditText>(R.id.etInputPwd).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every box is cleared first and then refilled one character per box, so deleting also
            // empties boxes. For example, "37" fills the first two boxes, and Continue stays
            // disabled until the length is exactly 4.
            override fun afterTextChanged(it: Editable) {
                val nsValue = it.toString()
                tvPwds.forEach {
                    it.text = ""
                }
                val charArray = nsValue.toCharArray()
                for (j in 0 until nsValue.length) {
                    tvPwds[j].text = charArray[j].toString()
                }
                requireView().findViewById<TextView>(R.id.tvContinue).isEnabled = it.length == 4
            }

        })
        // `onTick` keeps Send disabled and shows whole seconds left, e.g. 42500 ms / 1000 = 42s;
        // `onFinish` re-enables it.
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tvSend).text = "点击发送"
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSend).text =
                    "再次发送 - ${millisUntilFinished / 1000}s"
            }

        })
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            sendCode()
        }
        // On success it notifies the callback, toasts and dismisses; on error it only shows the
        // message, so the user can retry.
        requireView().findViewById<TextView>(R.id.tvContinue).setOnClickListener {
            if (check()) {
                ReposityManager.getInstance()
                    .getRepo(UserReposity::class.java)
                    .confirmRechargeSms(
                        UserInfoManager.getUserInfo()!!.uid,
                        requireView().findViewById<EditText>(R.id.etInputPwd).text.toString(),
                        smsId,
                        type
                    )
                    .subscribe({
                        callback?.onSucc()
                        ToastUtil.showText(activity, "验证成功")
                        dismiss()
                    }
                        ,
                        {
                            ToastUtil.showText(activity, it?.message)
                        }
                    )
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The first code is requested automatically when the dialog opens.
        sendCode()
    }

    @SuppressLint("CheckResult")
    private fun sendCode() {
        ReposityManager.getInstance()
            .getRepo(UserReposity::class.java)
            .sendSms(UserInfoManager.getUserInfo()!!.cellphone, "10")
            .subscribe({
                // Skips all UI work if the view is already gone by the time the response arrives.
                if (view == null) return@subscribe
                // Cancelling before starting restarts the countdown from a full 60 s on every
                // resend, and `smsId` is overwritten so the newest code's id is used.
                timeCountUtil.cancel()
                smsId = it.smsid
                timeCountUtil.start()
                ToastUtil.showText(activity, "验证码发送成功")
            }
                ,
                {
                    ToastUtil.showText(activity, it?.message)
                }
            )
    }

    private lateinit var timeCountUtil: TimeCountUtil

    protected lateinit var tvPwds: Array<TextView>

    fun getCallback(): Callback? {
        return callback
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Returns true only when a code has been sent successfully, that is, when `smsId` is
     * non-empty.
     */
    fun check(): Boolean {
        if (smsId.length == 0) {
            ToastUtil.showText(activity, "请先获取验证码")
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
