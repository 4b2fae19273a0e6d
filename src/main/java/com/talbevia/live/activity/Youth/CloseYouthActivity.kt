/*
 * Turns off youth mode. btn_next sends the password as an Int to requestCloseAdolescent, and the
 * observer of closeAdolescentData handles the reply: true clears the flag in the cached login
 * model and goes to /main/main, false wipes the entry. Null values are ignored.
 */
package com.talbevia.live.activity.Youth

import android.os.Bundle

import androidx.lifecycle.Observer

import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager

import kotlinx.android.synthetic.main.activity_youth_colse_password_one.*

/**
 * 关闭青少年模式 输入密码页面
 */
@Route(path = "/Youth/CloseYouthActivity")
class CloseYouthActivity : BasePasswordActivity<YouthViewModle>() {


    override fun observeLiveData() {
        viewModel.closeAdolescentData.observe(this, Observer {
            if (it != null) {
                // The updated login model is passed back to onLogin so the stored state drops
                // youth mode; loginModel!! throws if nothing is cached.
                if (it) {
                    ToastUtil.showText(this,"关闭青少年模式成功")
                    val loginModel = UserInfoManager.getLoginModel()
                    loginModel!!.isOpenAdolescent = false
                    EnvironmentConfig.onLogin(loginModel)
                    PRouter.navigation(this, "/main/main")// 跳转到首页
                }else {
                    // Clearing the EditText also fires afterTextChanged in the base class, which
                    // empties the boxes again and disables btn_next.
                    for(t in tvPwds) {
                        t.text = ""
                    }
                    etInputPwd.setText("")
                }
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("关闭青少年模式")
        btn_next.setOnClickListener() {
            // toInt() drops leading zeros, so "0123" is sent as 123; non-digit input would throw
            // NumberFormatException.
            viewModel.requestCloseAdolescent(getPassword().toInt())
        }
        tv_forget_psd.setOnClickListener() {
            PRouter.navigation(this, "/Youth/YouthForgetPsdActivity")
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_colse_password_one
    }
}
