/*
 * Base for the four-digit password screens. initView binds four digit TextViews and mirrors
 * etInputPwd into them after every edit, enabling btn_next only at exactly four characters.
 * getPassword hands subclasses the raw input.
 */
package com.talbevia.live.activity.Youth

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.BaseActivity

import kotlinx.android.synthetic.main.activity_youth_colse_password_one.*

/**
 * 密码页面基类
 */
abstract class BasePasswordActivity<M : BaseViewModel> : BaseActivity<YouthViewModle>() {

    // Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
    // CloseYouthActivity clears these boxes on a failed attempt.
    protected lateinit var tvPwds : Array<TextView>

    override fun initView(contentView: View?) {
        super.initView(contentView)
        tvPwds = arrayOf(tv_ps_one,tv_ps_two,tv_ps_three,tv_ps_four)
        etInputPwd.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // All boxes are cleared first so a deleted character also empties its box. For
            // example, input "12" shows "1","2","","" and disables btn_next. The input must be at
            // most four characters, since index 4 is past the array.
            override fun afterTextChanged(s: Editable) {
                run {
                    val pwd = s.toString()
                    for (t in tvPwds) {
                        t.text = ""
                    }
                    for (i in pwd.indices) {
                        val text = pwd[i].toString()
                        tvPwds[i].text = text
                    }
                    btn_next.isEnabled = pwd.length == 4
                }
            }
        })
    }

    // CloseYouthActivity converts this with toInt(), so it is only called when btn_next is
    // enabled, which means four characters are present.
    protected fun getPassword() : String {
        return etInputPwd.getText().toString()
    }
}
