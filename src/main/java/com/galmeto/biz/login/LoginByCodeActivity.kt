/*
 * Runs the SMS verification-code login screen: watchers on the phone and code fields cache their
 * text and decide whether the login button is enabled, and onClick acts on those cached values.
 * Tapping the countdown label checks the phone format and asks LoginViewModel to send a code; each
 * showTimeCountLiveData emission starts a 60-second TimeCountUtil countdown that locks the label
 * until it finishes. The login button calls loginByCode2 with loginType, and the result listener
 * shows a loading dialog, reports errors, and on success either just closes the login screens or
 * logs in and routes to "/main/main". loginType must be injected from the "type" extra before any
 * click reads it.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.Utility
import com.galmeto.base.utils.VerificationUtils

import kotlin.jvm.JvmField

import web.WebActivity

/**
 * Callers reach this screen by this path and pass loginType as the "type" int extra.
 */
@Route(path = "/login/LOGIN_BY_CODE")
class LoginByCodeActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * 0 by default; when it is 1, a successful login only closes login screens instead of opening
     * main. It is also sent to loginByCode2 and forwarded to the account login screen.
     */
    @Autowired(required = false)
    @JvmField
    var loginType = 0

    /**
     * Cached by updateClearIcon and verifyCode by updateLoginButton; onClick reads these caches,
     * not the EditTexts.
     */
    private var phoneNumber: String = ""
    private var verifyCode: String = ""

    /**
     * Total countdown of 60 * 1000 = 60000 ms; its listener is installed in setViewData.
     */
    private var timeCounter = TimeCountUtil(60 * 1000L)

    override fun observeLiveData() {
        // The emitted value is ignored; any emission starts the countdown.
        viewModel.showTimeCountLiveData.observe(this, Observer {
            timeCounter.start()
        })

        // Assigning the listener replaces any earlier listener on this view model.
        viewModel.listener = object : LoginViewModel.LoginResultListener {
            override fun onStart() {
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginByCodeActivity, Utility.getErrMsg(e.message))
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                if (loginType == 1) {
                    // Finishes whatever LoginByCodeActivity the ActivityManager returns, which may
                    // be another instance, then this one; this branch does not call
                    // hideLoadDialog.
                    ActivityManager.getActivity(LoginByCodeActivity::class.java)?.finish()
                    finish()
                } else {
                    hideLoadDialog()
                    // Class.forName throws ClassNotFoundException if that class is not present,
                    // and nothing here catches it.
                    val c = Class.forName("com.talbevia.live.activity.main.MainActivity")
                    LogUtil.e("main --> start")
                    // If the main screen already exists, the old session is ended with onLogout(1)
                    // before onLogin, and this screen stays open. Otherwise the code logs in,
                    // opens main and closes the login screens.
                    if (ActivityManager.getInstance().hasActivity(c)) {
                        LogUtil.e("main --> has")
                        EnvironmentConfig.onLogout(1);
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginByCodeActivity, "/main/main");
                    } else {
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginByCodeActivity, "/main/main");
                        ActivityManager.getActivity(LoginByCodeActivity::class.java)?.finish()
                        finish()
                    }
                }
            }
        }
    }

    override fun requestLayoutId(): Int = R.layout.activity_login_code

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before loginType is read; it fills the field from the "type" extra.
        ARouter.getInstance().inject(this)
        // Registering the counter as a lifecycle observer ties the countdown to this activity's
        // lifecycle events.
        lifecycle.addObserver(timeCounter)
        setTitle("手机验证码登录")
        findViewById<EditText>(R.id.etUserId).addTextChangedListener(accountInputWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(codeInputWatcher)
        findViewById<Button>(R.id.btn_login_code).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_time_count).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAccountDel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_byaccount).setOnClickListener(this)

        val tip = getString(R.string.login_code_tip)
        val spanableInfo =
            SpannableString(tip)
        // The span covers characters 2 through 12 of the tip (end 13 is exclusive). setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 13 characters.
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                LogUtil.log("onClickonClick11")
                val model = WebTransportModel().apply {
                    title = "中国移动认证服务条款"
                    // Only the country code "CN" selects the Chinese terms URL; any other country,
                    // including an empty one, gets the other URL.
                    url = if (resources.configuration.locale.country == "CN") {
                        WebUrlConfig.lanprotocolscCh
                    } else {
                        WebUrlConfig.lanprotocolscHk
                    }
                }
                WebActivity.start(this@LoginByCodeActivity, model)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The literal is a Long because it exceeds Int.MAX_VALUE, so toInt converts it to
                // the packed color int.
                ds.color = (0xffff0000).toInt()
                ds.isUnderlineText = false
            }
        }, 2, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_login_code_tip).apply {
            text = spanableInfo
        }

        timeCounter.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            // On finish, the label is re-enabled with resend text and the highlight color so a new
            // code can be requested.
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_time_count).run {
                    text = "重新发送"
                    this@LoginByCodeActivity.findViewById<TextView>(R.id.tv_time_count)
                        .setTextColor(this@LoginByCodeActivity.resources.getColor(R.color.color_ff4444))
                    this@LoginByCodeActivity.findViewById<TextView>(R.id.tv_time_count)
                        .setEnabled(true)
                }
            }

            // Each tick disables the label, so taps during the countdown cannot send another SMS.
            override fun onTick(millisUntilFinished: Long) {
                this@LoginByCodeActivity.findViewById<TextView>(R.id.tv_time_count)
                    .setEnabled(false)
                // Integer division truncates: 45300 ms left shows "45s后重新发送".
                findViewById<TextView>(R.id.tv_time_count).text =
                    "${millisUntilFinished / 1000}s后重新发送"
                findViewById<TextView>(R.id.tv_time_count).setTextColor(
                    resources.getColor(
                        R.color.color_9b9b9b
                    )
                )
                // Each tick also forces the login button visible.
                findViewById<Button>(R.id.btn_login_code).visibility = View.VISIBLE
            }
        })
    }

    /**
     * This watcher updates phoneNumber and the clear icon, then recomputes the login button.
     */
    private val accountInputWatcher = object : TextWatcher {
        // updateClearIcon must run first because it refreshes phoneNumber, which updateLoginButton
        // then reads; reversing the calls would judge the button on the previous number.
        override fun afterTextChanged(s: Editable?) {
            updateClearIcon()
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Only recomputes the button; phoneNumber keeps the value cached by the last account edit.
     */
    private val codeInputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Caches the phone text and shows the clear icon only while that text is non-empty.
     */
    private fun updateClearIcon() {
        findViewById<EditText>(R.id.etUserId).let {
            phoneNumber = it.text.toString()
            if (phoneNumber.isNotEmpty()) {
                findViewById<ImageView>(R.id.ivAccountDel).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivAccountDel).visibility = View.GONE
            }
        }
    }

    /**
     * Caches the code text and enables the button only when both the code and the cached phone are
     * non-empty. For example, an empty code disables it, and the color turns grey.
     */
    private fun updateLoginButton() {
        findViewById<EditText>(R.id.etCode).let {
            verifyCode = it.text.toString()
            findViewById<Button>(R.id.btn_login_code).isEnabled =
                verifyCode.isNotEmpty() && phoneNumber.isNotEmpty()
            findViewById<Button>(R.id.btn_login_code).setTextColor(if (findViewById<Button>(R.id.btn_login_code).isEnabled) resources.getColor(
                R.color.white
            ) else resources.getColor(R.color.color_bfbfbf)
            )
        }

    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.tv_time_count -> {
                // An SMS is sent only when machPhoneNum accepts the cached number; otherwise a
                // toast asks for the correct format. "2" is passed to sendSms2 as is.
                if (!VerificationUtils.machPhoneNum(phoneNumber)) {
                    "请输入正确格式".asToast()
                } else {
                    viewModel.sendSms2(phoneNumber, "2")
                }
            }

            R.id.btn_login_code -> {
                // No validation here; the button's enabled state, set by updateLoginButton, is the
                // only gate.
                viewModel.loginByCode2(phoneNumber, verifyCode, loginType)
            }

            R.id.ivAccountDel -> {
                // Clearing fires accountInputWatcher, which hides the icon and disables the login
                // button.
                findViewById<EditText>(R.id.etUserId).text.clear()
            }

            R.id.tv_login_byaccount -> {
                // Opens the account login screen and forwards loginType as "type"; this screen
                // stays open.
                PRouter.openPostcard(
                    this,
                    ARouter.getInstance().build("/login/loginbyphone")
                        .withInt("type", loginType)
                )
            }
        }
    }
}
