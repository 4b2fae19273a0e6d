/*
 * First step of setting up the box password. Next is enabled only while the field holds exactly
 * six characters. Tapping it passes the typed text as the "pwd" extra to the confirm route and
 * finishes this screen. No LiveData is observed here.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/WealthBoxPasswordActivity")
class WealthBoxPasswordActivity : BaseActivity<WealthViewModel>() {

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("财富保险箱")
        // Html.fromHtml turns the font tag into colored text for the six-digit part of the tip.
        findViewById<TextView>(R.id.tvTip).text =
            Html.fromHtml("启用财富保险箱，需要设置<font color='#FF4444'>6位数字</font>独立密码")
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(textWatcher)

        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // The password goes to the next screen as a string extra. Calling finish afterwards
            // keeps this step out of the back stack.
            PRouter.navigation(this,ARouter.getInstance().build("/userCenter/WealthBoxPasswordAgainActivity").withString("pwd","${findViewById<EditText>(R.id.etPwd).text.toString()}"))
            finish()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_wealth_box_password
    }

    override fun observeLiveData() {

    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateNextButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun updateNextButton() {
        val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
        // Only the character count is checked. For example, "12345" leaves Next disabled and
        // "123456" enables it. Restricting input to digits is up to the field itself.
        findViewById<Button>(R.id.btnNext).isEnabled = pwd.length == 6
    }
}
