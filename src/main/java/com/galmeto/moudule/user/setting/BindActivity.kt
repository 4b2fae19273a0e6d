/*
 * Binds a phone number, or changes it when the routed `type` is not 0, using a verification code.
 * Text changes in either field run `updateButtonState`, which enables the send-code view only for
 * a valid phone and the bind button only for a valid phone plus a non-empty code. Sending a code
 * calls the view model. When `showTimeCountLiveData` fires, a 60-second countdown starts; it keeps
 * the send view disabled and shows the remaining seconds. A true `bindPhoneLivedata` closes the
 * screen.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R

@Route(path = "/userCenter/bindPhoneNew")
class BindActivity: BaseActivity<PhoneBindViewModel>() {

    /**
     * Filled from the intent extra "type" by ARouter injection. 0 means bind and any other value
     * means change.
     */
    @JvmField
    @Autowired(required = false)
    var type =0
    private lateinit var timeCountUtil: TimeCountUtil

    override fun observeLiveData() {
        viewModel.showTimeCountLiveData.observe(this,
            Observer { timeCountUtil?.start() })
        viewModel.bindPhoneLivedata.observe(this,
            Observer { if(it) finish() })
    }
    override fun requestLayoutId(): Int {
        return R.layout.activity_bind
    }
    private val textWatcher = object :TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            updateButtonState()
        }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }
    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run before the bind button is clicked, because the click reads `type`.
        ARouter.getInstance().inject(this)
        setTitle("绑定手机")
        // Duration is in milliseconds. Example: a tick at 59999 ms shows "59", because `onTick`
        // uses integer division by 1000.
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil!!)
        // Both controls start disabled and are enabled only by `updateButtonState` or the
        // countdown finishing.
        findViewById<TextView>(R.id.tvCode).isEnabled = false
        findViewById<Button>(R.id.btnBind).isEnabled = false
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(textWatcher)
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            viewModel.sendVerifyCode(findViewById<EditText>(R.id.etPhone).text.toString()
                ,"4")
        }
        findViewById<Button>(R.id.btnBind).setOnClickListener {
            if (type== 0){
                viewModel.bindPhone(findViewById<EditText>(R.id.etPhone).text.toString()
                    ,findViewById<EditText>(R.id.etCode).text.toString())
            }else{
                viewModel.changePhone(findViewById<EditText>(R.id.etPhone).text.toString()
                    ,findViewById<EditText>(R.id.etCode).text.toString())
            }
        }
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener{
            override fun onFinish() {
                findViewById<TextView>(R.id.tvCode).text =  getString(R.string.str_send_code)
                updateButtonState()
                findViewById<TextView>(R.id.tvCode).setClickable(true)
                // When the countdown ends, sending is allowed again only if the current phone text
                // matches.
                findViewById<TextView>(R.id.tvCode).isEnabled = VerificationUtils.machPhoneNum(findViewById<EditText>(R.id.etPhone).text)
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvCode).text =  (millisUntilFinished / 1000).toString()
                findViewById<TextView>(R.id.tvCode).isEnabled = false
                findViewById<TextView>(R.id.tvCode).setClickable(false)
            }
        })
    }
    private fun updateButtonState(){
        var phoneRight = VerificationUtils.machPhoneNum(findViewById<EditText>(R.id.etPhone).text)
        // While the countdown runs, the send view stays disabled even for a valid phone.
        if (timeCountUtil.isCountDownTimering){
            findViewById<TextView>(R.id.tvCode).isEnabled = false
            findViewById<TextView>(R.id.tvCode).setClickable(false)
        } else{
            findViewById<TextView>(R.id.tvCode).isEnabled = phoneRight
        }
        // The code is only checked for being non-empty; its format is not validated.
        var codeRight = !TextUtils.isEmpty(findViewById<EditText>(R.id.etCode).text.toString())
        findViewById<Button>(R.id.btnBind).isEnabled = if (phoneRight && codeRight) true else false
    }
}
