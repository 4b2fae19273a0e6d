/*
 * Password change screen. The user id field is filled in from the stored user info, and the submit
 * button is enabled only when the id, the old password and a new password of at least eight
 * characters are all present. Submitting sends the three values to ModifyPwdViewModel. A success
 * event closes this screen together with ModifyPwdByPhoneActivity.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_orignal_pwd.*

/**
 * 修改原密码
 */
@Route(path = "/userCenter/modifyPwd")
class ModifyOriginalPwdActivity : BaseActivity<ModifyPwdViewModel>() {
    override fun observeLiveData() {
        viewModel.modifyPwdSuccess().observe(this, Observer {
            ActivityManager.getInstance().finishActivity(ModifyPwdByPhoneActivity::class.java)
            finish()
        })
    }

    override fun requestLayoutId() = R.layout.activity_modify_orignal_pwd

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("修改密码")

        // Starts disabled; the watchers added next are the only code that enables it again.
        btnOk.isEnabled = false

       etUid.addTextChangedListener(mTextWatcher)
       etOldPassword.addTextChangedListener(mTextWatcher)
       etNewPassword.addTextChangedListener(mTextWatcher)

        // 设置用户ID
        val uid = UserInfoManager.getUserInfo()?.uid

        // The watchers are already attached, so this setText triggers updateSubmitButton. A null
        // or empty uid leaves the field blank.
        if (null != uid && uid.length >= 1)
            etUid.setText(uid)

   

        btnOk.setOnClickListener {
            val uid = etUid.text.toString()
            val oldpwd = etOldPassword.text.toString()
            val newpwd = etNewPassword.text.toString()

            viewModel.modifyPwd(uid, oldpwd, newpwd)
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            updateSubmitButton()
        }

    }

    private fun updateSubmitButton() {
        val first = etUid.text.isNotEmpty()
        val second = etOldPassword.text.isNotEmpty()
        // length > 7 means eight or more characters: a 7-character new password keeps the button
        // disabled, while 8 characters enable it.
        val third = etNewPassword.text.isNotEmpty() && (etNewPassword.text.length > 7)
        btnOk.isEnabled = first && second && third
    }
}
