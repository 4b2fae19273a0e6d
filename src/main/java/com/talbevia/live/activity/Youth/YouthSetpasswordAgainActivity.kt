/*
 * Confirms the youth-mode password and asks the server to turn the mode on. When the next button's
 * etInputPwd text matches the injected prePassword, it calls
 * YouthViewModle.requestStartAdolescent. A true value on startAdolescentData then opens
 * YouthModeActivity.
 */
package com.talbevia.live.activity.Youth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil

/**
 * 描述：设置新密码
 */
@Route(path = "/Youth/YouthSetpasswordAgainActivity")
class YouthSetpasswordAgainActivity : BasePasswordActivity<YouthViewModle>() {

    /**
     * ARouter.inject in setViewData fills this field, so that call must run before any click
     * compares against it. While it is null, no entry can match.
     */
    @Autowired(required = true)
    @JvmField
    var prePassword: String? = null

    override fun observeLiveData() {
        viewModel.startAdolescentData.observe(this, Observer {
            // A false or null result leaves the user here, and the view model has already shown
            // the error toast.
            if (it != null && it) {
                PRouter.openPath(this, "/Youth/YouthModeActivity")
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        setTitle("青少年模式")
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            val txt = findViewById<EditText>(R.id.etInputPwd).text.toString()
            // For example, "1234" then "1234" sends the request. "1234" then "1235" shows the
            // mismatch toast and clears both the digit views and the input.
            if (txt == prePassword) {
                viewModel.requestStartAdolescent(getPassword().toInt())
            } else {
                ToastUtil.showToast(this, "密码输入不一致，请重新输入")
                for (pwdView in tvPwds){
                    pwdView.text = ""
                }
                findViewById<EditText>(R.id.etInputPwd).setText("")
            }
        }
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_youth_set_password_again
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
    }

}
