/*
 * Second step of setting the wealth-box password, where the user retypes the six-digit password
 * passed in through the "pwd" route extra. Typing enables the button only at exactly six
 * characters. A matching click asks the view model to lock the box. A true value from its live
 * data closes this screen and opens the main box screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

import kotlin.jvm.JvmField

@Route(path = "/userCenter/WealthBoxPasswordAgainActivity")
class WealthBoxPasswordAgainActivity : BaseActivity<WealthViewModel>() {

    @JvmField
    @Autowired(name = "pwd", required = true)
    var password: String? = null

    override fun setViewData(savedInstanceState: Bundle?) {
        // This must run before the click handler reads password, because it is what fills the
        // field from the intent.
        ARouter.getInstance().inject(this)
        setTitle("财富保险箱")

        val tvTip = findViewById<TextView>(R.id.tvTip)
        tvTip.text =
            Html.fromHtml("启用财富保险箱，需要设置<font color='#FF4444'>6位数字</font>独立密码")
        val etAgainPwd = findViewById<EditText>(R.id.etAgainPwd)
        etAgainPwd.addTextChangedListener(textWatcher)

        val btnNext = findViewById<Button>(R.id.btnNext)
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val againPwd = etAgainPwd.text.toString()
                // Compares the retyped text with the injected first entry; a mismatch only shows a
                // toast and leaves the screen open.
                if (againPwd == password) {
                    viewModel.lockBox(password!!, againPwd)
                } else {
                    ToastUtil.showText(AppCache.getContext(), "两次输入密码不一致!")
                }
            }
        })

    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            updateNextButtonState()
        }

    }

    override fun observeLiveData() {
        viewModel.getLockBoxLiveData().observe(this, Observer {
            // Only a true value acts: finish runs first, then navigation to the main wealth-box
            // route.
            if (it!!) {
                finish()
                PRouter.navigation(this, "/userCenter/WealthBoxMainActivity")
            }
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_wealth_box_password_again

    private fun updateNextButtonState() {
        val etAgainPwd = findViewById<EditText>(R.id.etAgainPwd)
        val btnNext = findViewById<Button>(R.id.btnNext)
        // This checks length only. For example, five characters keep the button disabled and a
        // sixth enables it; the text is not checked for digits here.
        btnNext.isEnabled = etAgainPwd.text.toString().length == 6
    }
}
