package com.talbevia.live.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.LoadingDialog

class SchemeHandlerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val uri = intent.data
        LogUtil.e("onForceOffline-SchemeHandlerActivity")

        uri?.let {
            when (it.scheme) {
                "xiaomaolive" -> {
                    when (it.host) {
                        "xiaomao" -> {
                            when (it.path) {
                                else ->{
                                    when(it.toString()){
                                        "xiaomaolive://xiaomao/exitApp" ->{
                                            LogUtil.e("onForceOffline-onReceiveExitMsg")
                                            routeToLogin()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // finish() runs whether or not the URI matched, so this activity never stays on screen.
        finish()
    }

    /**
     * All handling is in onCreate; this override only replaces what getIntent() returns.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * 跳转登录页面
     */
    private fun routeToLogin() {
        LogUtil.e("onForceOffline-onReceiveExitMsg RouterConstant.Login")
        // The loading dialog is cancelled before navigating so it does not stay over the login
        // page.
        LoadingDialog.getInstance().cancelLoadingDialog()
        val postcard =
            ARouter.getInstance().build("/login/login")
                .withString("tip", "您的账号于另一台手机上登录")
        // The login page is started from ActivityManager.getInstance().currentActivity(), not from this activity.
        PRouter.navigation(
            ActivityManager.getInstance().currentActivity(),
            postcard
        )
        // Logout runs after navigation has been requested; the argument 2 is passed as given.
        EnvironmentConfig.onLogout(2)
    }
}
