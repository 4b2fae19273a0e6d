/*
 * Verifies the user's currently bound phone with an SMS code before moving on to bind a new
 * number. The number comes from the stored user info. Tapping tvCode asks the view model to send a
 * code, and an emission from showTimeCountLiveData starts a 60-second countdown that locks the
 * button. Typing a code enables btnNext, which submits the phone and code. A true result from
 * checkPhoneLivedata cancels the countdown and routes to the new-number screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_phone_bind.*

@Route(path = "/userCenter/bindPhone")
class PhoneBindActivity : BaseActivity<PhoneBindViewModel>() {

    // This is assigned only in setViewData. The observers and refreshNextButton read it, so they
    // must not fire before that.
    private lateinit var timeCountUtil: TimeCountUtil

    override fun observeLiveData() {
        viewModel.showTimeCountLiveData.observe(this@PhoneBindActivity, Observer {
            tvCode.isEnabled = false
            timeCountUtil.start()
        })
        viewModel.checkPhoneLivedata.observe(this, Observer {
            // Only true moves on. False leaves the user on this screen, and a null value throws.
            if (it!!) {
                timeCountUtil.cancel()
                // Finishing first removes this screen, so backing out of the next one does not
                // return here.
                finish()
                val postcard = ARouter.getInstance().build("/userCenter/bindPhoneNew").withInt("type", 1)
                PRouter.navigation(this, postcard)
            }

        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_phone_bind

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("更换绑定手机号")
        // 60000 ms gives a 60-second countdown, and adding the timer as a lifecycle observer lets
        // it react to this activity's lifecycle.
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        val phone = UserInfoManager.getUserInfo()?.cellphone
        // A missing user or cellphone throws here. The same phone value is captured by the send
        // and check handlers below.
        findViewById<TextView>(R.id.strPhone).text = phone!!.phoneFormat()
        etPhone.setText(phone.phoneFormat())
        layoutBind.visibility = View.GONE
        IsBind.visibility = View.VISIBLE
        etPhone.isEnabled = false
        btnNext.isEnabled = false
        etCode.addTextChangedListener(mTextWatcher)
        tvCode.setOnClickListener {
            viewModel.sendVerifyCode(phone, "6")

        }

        btnNext.setOnClickListener {
            viewModel.checkPhone(phone, etCode.text.toString())
        }
        btnUnBind.setOnClickListener {
            layoutBind.visibility = View.VISIBLE
            IsBind.visibility = View.GONE

        }
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                tvCode.text = getString(R.string.str_send_code)
                refreshNextButton()
                tvCode.isEnabled = true
                tvCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45300 ms remaining shows "45".
                tvCode.text = (millisUntilFinished / 1000).toString()
                tvCode.isClickable = false

            }
        })
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            refreshNextButton()
        }
    }

    private fun refreshNextButton() {
        if (timeCountUtil.isCountDownTimering) {
            tvCode.isClickable = false
            tvCode.isClickable = false
        }
        // Any non-empty code enables the button, and its length is not checked.
        btnNext.isEnabled = !TextUtils.isEmpty(etCode.text.toString())
    }
}
