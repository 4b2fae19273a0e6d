/*
 * Runs the account and password login screen: one watcher on both fields enables the login button
 * only for long enough input, and clicking it disables the button and calls login2 with loginType.
 * The LoginViewModel result listener handles the loading dialog, re-enables the button on error
 * and, on success, either closes the login screens or logs in and routes to "/main/main". Other
 * links open password recovery and the SMS code login screen, forwarding loginType. loginType must
 * be injected from the "type" extra in setViewData before the statistic check and any click read
 * it.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility

import kotlin.jvm.JvmField

@Route(path = "/login/loginbyphone")
class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {

    /**
     * 0 by default; 1 makes a successful login only close the login screens. Only 0 records the
     * statistic in setViewData.
     */
    @Autowired(required = false)
    @JvmField
    var loginType = 0

    override fun observeLiveData() {
        viewModel.listener = object : LoginViewModel.LoginResultListener {
            override fun onStart() {
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginByPhoneActivity, Utility.getErrMsg(e.message))
                // The click handler disabled the button to block repeat submissions, so it is
                // re-enabled here to allow a retry.
                findViewById<Button>(R.id.btn_login).isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                if (loginType == 1) {
                    // Finishes the LoginActivity instance the ActivityManager returns, not this
                    // class, then this screen.
                    ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                    finish()
                } else {
                    hideLoadDialog()
                    // Class.forName throws ClassNotFoundException if that class is absent; it is
                    // not caught here.
                    val c = Class.forName("com.talbevia.live.activity.main.MainActivity")
                    LogUtil.e("main --> start")
                    // If main already exists, the old session is ended with onLogout(1) before
                    // onLogin, and this screen stays open; otherwise both login screens are closed
                    // after routing.
                    if (ActivityManager.getInstance().hasActivity(c)) {
                        LogUtil.e("main --> has")
                        EnvironmentConfig.onLogout(1);
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginByPhoneActivity, "/main/main");
                    } else {
                        LogUtil.e("main --> no")
                        EnvironmentConfig.onLogin(loginData)
                        PRouter.openPath(this@LoginByPhoneActivity, "/main/main");
                        ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                        finish()
                    }
                }
            }
        }
    }

    override fun requestLayoutId(): Int = R.layout.login_phone_activity

    override fun setViewData(savedInstanceState: Bundle?) {
        // Runs first so the loginType check below and later clicks see the injected value.
        ARouter.getInstance().inject(this)
        setTitle("登录")
        // The same watcher serves both fields, since the button state depends on both.
        findViewById<EditText>(R.id.etUserId).addTextChangedListener(loginInputWatcher)
        findViewById<EditText>(R.id.etPassWord).addTextChangedListener(loginInputWatcher)
        findViewById<Button>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Disabled before the request is sent; onLoginError turns it back on, and any
                // later text change recomputes it.
                findViewById<Button>(R.id.btn_login).isEnabled = false
                val username = findViewById<EditText>(R.id.etUserId).text.toString()
                val password = findViewById<EditText>(R.id.etPassWord).text.toString()
                viewModel.login2(username, password, loginType)
            }

        })
        findViewById<TextView>(R.id.btn_forgetPwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PRouter.openPath(this@LoginByPhoneActivity, "/userCenter/modifyPwdByPhone")
            }

        })
        // Switches to SMS code login, forwarding loginType as "type"; this screen stays open.
        findViewById<TextView>(R.id.tv_login_bycode).setOnClickListener {
            PRouter.openPostcard(this, ARouter.getInstance().build("/login/LOGIN_BY_CODE").withInt("type", loginType))
        }
        // The statistic is recorded only when loginType is 0; 60 is passed as is.
        if (loginType == 0) {
            BuryPointHelper.buryStatistic(60)
        }
    }

    private val loginInputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Re-reads both fields on every change instead of caching them.
     */
    private fun updateLoginButton() {
        val username = findViewById<EditText>(R.id.etUserId).text.toString()
        val password = findViewById<EditText>(R.id.etPassWord).text.toString()
        // The username needs at least 2 characters and the password at least 8. For example, "ab"
        // with an 8-character password enables the button, while a 7-character password keeps it
        // disabled.
        val isUsernameValid = username.length > 1
        val isPasswordValid = password.length > 7
        findViewById<Button>(R.id.btn_login).isEnabled = isUsernameValid && isPasswordValid
    }

}
