/*
 * Resets the wealth-box password through an SMS code for the number passed in the "cellphone"
 * route extra. Tapping the code label requests an SMS; the token returned through live data starts
 * a lifecycle-bound countdown and unlocks submission. Confirming sends the new password, number,
 * code and token to the view model, and any value on the password live data closes the screen.
 */
package com.galmeto.moudule.user.setting

import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R

import android.os.Bundle

import kotlin.jvm.JvmField

@Route(path = "/userCenter/WealthModifyPwdActivity")
class WealthModifyPwdActivity : BaseActivity<WealthViewModel>() {

    @JvmField
    @Autowired(required = true)
    var cellphone: String? = null

    /**
     * Stays empty until an SMS request succeeds; the confirm handler refuses to submit while it is
     * empty, so a code must be requested first.
     */
    private var verifyToken: String = ""

    private lateinit var timeCountUtil: TimeCountUtil

    override fun setViewData(savedInstanceState: Bundle?) {
        // Runs the generated injector so that cellphone is set before the checks further down read
        // it.
        ARouter.getInstance().inject(this)
        setTitle("财富保险箱")

        val etCode = findViewById<EditText>(R.id.etCode)
        etCode.addTextChangedListener(textWatcher)
        val etPassWord = findViewById<EditText>(R.id.etPassWord)
        etPassWord.addTextChangedListener(textWatcher)

        val btnSure = findViewById<Button>(R.id.btnSure)
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the number from the on-screen label, which shadows the field and is filled
                // from it below.
                val cellphone = findViewById<TextView>(R.id.tvPhoneNumber).text.toString()
                val code = etCode.text.toString()
                val pwd = etPassWord.text.toString()
                if (TextUtils.isEmpty(verifyToken)) {
                    ToastUtil.showText(AppCache.getContext(), "请先点击发送验证码")
                } else {
                    // The password is checked before the code. For example, a six-character
                    // password with a three-character code gets the code toast, and no request is
                    // sent.
                    if (!TextUtils.isEmpty(pwd) && pwd.length == 6) {
                        if (!TextUtils.isEmpty(code) && code.length == 4) {
                            viewModel.resetBoxPassword(
                                pwd,
                                cellphone,
                                code,
                                verifyToken
                            )
                        } else {
                            ToastUtil.showText(AppCache.getContext(), "请检查验证码是否为4位")
                        }
                    } else {
                        ToastUtil.showText(AppCache.getContext(), "请检查密码是否为6位")
                    }
                }
            }
        })

        val tvStrCode = findViewById<TextView>(R.id.tvStrCode)
        tvStrCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val cellphone = findViewById<TextView>(R.id.tvPhoneNumber).text.toString()

                // The token and the countdown start come from the seed-message live data observed
                // in observeLiveData, not from this call's return.
                viewModel.sendSmsCode(cellphone)

            }
        })

        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, for example 59400 ms gives 59, and keeps the label
                // disabled on every tick.
                findViewById<TextView>(R.id.tvStrCode).text = (millisUntilFinished / 1000).toString()
                findViewById<TextView>(R.id.tvStrCode).isEnabled = false
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tvStrCode).text = "获取"
                findViewById<TextView>(R.id.tvStrCode).isEnabled = true
            }
        })

        // Without a number the code label stays disabled, so no SMS can be requested and
        // submission stays blocked by the empty token.
        if (TextUtils.isEmpty(cellphone)) {
            ToastUtil.showText(AppCache.getContext(), "请先绑定手机号")
            findViewById<TextView>(R.id.tvStrCode).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tvPhoneNumber).text = cellphone
            findViewById<TextView>(R.id.tvStrCode).isEnabled = true
        }

        findViewById<TextView>(R.id.tvPhoneNumber).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (TextUtils.isEmpty(cellphone)) {
                    ToastUtil.showText(AppCache.getContext(), "请先绑定手机号")
                }
            }

        })
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // Only the code and password fields use this watcher, so these checks run when either of
        // them changes, not when the phone label changes.
        override fun afterTextChanged(p0: Editable?) {
            val phoneStr = findViewById<TextView>(R.id.tvPhoneNumber).text.toString()
            val etCode = findViewById<EditText>(R.id.etCode).text.toString()
            val etPassWord = findViewById<EditText>(R.id.etPassWord).text.toString()
            // Skipped while a countdown runs, so typing cannot re-enable the code label before the
            // timer finishes.
            if (!timeCountUtil.isCountDownTimering) {
                // Needs an 11-character number to enable the code label; any other length disables
                // it.
                if (phoneStr.length == 11) {
                    findViewById<TextView>(R.id.tvStrCode).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tvStrCode).isEnabled = false
                }
            }

            // Enables confirm only when all three texts are non-empty; the exact lengths are
            // checked on click instead.
            if (TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(etCode) || TextUtils.isEmpty(
                    etPassWord
                )
            ) {
                findViewById<Button>(R.id.btnSure).isEnabled = false
            } else {
                findViewById<Button>(R.id.btnSure).isEnabled = true
            }
        }

    }

    override fun observeLiveData() {
        viewModel.getSeedMsgLiveData().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // Each emitted token starts the countdown and replaces any earlier token, so only
                // the latest code request is submitted.
                timeCountUtil.start()
                findViewById<TextView>(R.id.tvStrCode).isEnabled = false
                verifyToken = t!!
            }

        })

        viewModel.getPasswordLiveData().observe(this, object : Observer<Unit> {
            override fun onChanged(t: Unit?) {
                // Any emission closes the screen, whatever its value.
                finish()
            }

        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_wealth_modify_pwd
}
