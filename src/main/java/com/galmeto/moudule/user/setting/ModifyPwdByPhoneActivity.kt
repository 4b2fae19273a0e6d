package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_modify_pwd_by_phone.*

/**
 * 忘记密码 / 通过手机号修改密码: an SMS code to the phone, then the new password. The link at the
 * bottom opens the change with the old password, whose success also closes this screen.
 */
@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : BaseActivity<ModifyPwdViewModel>() {

    private var countDownTimer: CountDownTimer? = null

    override fun requestLayoutId() = R.layout.activity_modify_pwd_by_phone

    override fun observeLiveData() {
        viewModel.smsSentLiveData.observe(this, Observer {
            if (it == true) startCountDown()
        })
        viewModel.modifyPwdSuccess().observe(this, Observer {
            finish()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")
        btnOk.isEnabled = false

        etPhone.addTextChangedListener(mTextWatcher)
        etCode.addTextChangedListener(mTextWatcher)
        etNewPassword.addTextChangedListener(mTextWatcher)

        // A logged-in user with a bound phone gets it prefilled.
        UserInfoManager.getUserInfo()?.cellphone?.let {
            if (it.isNotEmpty()) etPhone.setText(it)
        }

        tvSendCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (phone.length != 11) {
                "请输入正确的手机号".asToast(this)
            } else {
                viewModel.sendCode(phone)
            }
        }

        btnOk.setOnClickListener {
            viewModel.resetPwd(etPhone.text.toString(), etCode.text.toString(), etNewPassword.text.toString())
        }

        tvModifyByOriginal.setOnClickListener {
            PRouter.open(this, "/userCenter/modifyPwd")
        }
    }

    // The resend button stays off for 60 seconds after a code is sent.
    private fun startCountDown() {
        countDownTimer?.cancel()
        tvSendCode.isEnabled = false
        countDownTimer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                tvSendCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                tvSendCode.isEnabled = true
                tvSendCode.text = getString(R.string.str_send_code)
            }
        }.start()
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(p0: Editable?) {
            // Same rule as the change with the old password: at least 8 characters.
            btnOk.isEnabled = etPhone.text.length == 11 && etCode.text.isNotEmpty() &&
                    etNewPassword.text.length > 7
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
