/*
 * Binds a phone number to the account through a verification code, inside a centered dialog that
 * cannot be cancelled. Text watchers on the phone and code fields store their text in phoneNum and
 * codeNum, and those values decide whether the send-code and confirm buttons are enabled. Clicks
 * call PhoneBindViewModel. Its showTimeCountLiveData shows the code row and starts a 60-second
 * TimeCountUtil, whose ticks drive the countdown label. A true value on bindPhoneLivedata closes
 * the dialog, shows a toast and posts an EventBus MessageEvent.
 */
package com.galmeto.moudule.user.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.PhoneBindViewModel
import org.greenrobot.eventbus.EventBus

class PhoneBindDialog : BaseDialogFragment() ,View.OnClickListener{
    private lateinit var bindVm :PhoneBindViewModel
    /**
     * 60 * 1000 = 60000 ms. The timer is started only by showTimeCountLiveData and is registered
     * as a lifecycle observer in init.
     */
    private var timeCounter = TimeCountUtil(60 * 1000)
    /**
     * phoneNum and codeNum are assigned only in updatePhoneState and updateCodeState, which run
     * from the text watchers.
     */
    private lateinit var  phoneNum:String
    private lateinit var  codeNum:String


     init {
         applyCancelable(false)
         applyGravityStyle(GravityEnum.Center)
     }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_phone_bind
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()

        // The factory receives the application and this fragment's arguments. Both observers below
        // use the fragment as lifecycle owner, so they stop when the fragment is destroyed.
        bindVm = ViewModelProviders.of(this,
                ViewModelFactory(
                        requireActivity().application,
                        arguments
                )
        ).get(PhoneBindViewModel::class.java)
        // The emitted value is ignored. Any emission hides btn_code, shows the code input row and
        // starts the countdown.
        bindVm.showTimeCountLiveData.observe(this, Observer {
            requireView().findViewById<RelativeLayout>(R.id.rl_code_edit).visibility=View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_code).visibility=View.GONE
            timeCounter.start()

        })
        // Only true is handled. A false result leaves the dialog open and does nothing here.
        bindVm.bindPhoneLivedata.observe(this, Observer {
            if (it){
               dismiss()
                // activity?.apply skips the toast if the fragment is no longer attached.
                activity?.apply {
                    Toast.makeText(this, R.string.bind_phone_success, Toast.LENGTH_SHORT).show()
                }
                EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))

            }

        })

    }

    override fun init() {
        // addObserver makes the counter receive this fragment's lifecycle events.
        lifecycle.addObserver(timeCounter)
        // The send-code button starts disabled and is enabled only by updatePhoneState once the
        // phone field holds exactly 11 characters.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled=false
        requireView().findViewById<EditText>(R.id.etUserId).addTextChangedListener(mTextWatcher)
        requireView().findViewById<EditText>(R.id.etCode).addTextChangedListener(codeTextWatcher)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wechat_bind).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_time_count).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAccountDel).setOnClickListener(this)
        // The listener is installed here in init, before any tap can make showTimeCountLiveData
        // start the timer.
        timeCounter.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener{
            override fun onFinish() {
                // onFinish checks that the view still exists before calling requireView, so a
                // finish that comes after the view is gone does nothing.
                if (view?.findViewById<TextView>(R.id.tv_time_count)!=null){
                    requireView().findViewById<TextView>(R.id.tv_time_count).text = "重新发送"
                    requireView().findViewById<TextView>(R.id.tv_time_count).isEnabled=true
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_time_count).isEnabled=false
                // Integer division drops the remainder, so 59400 ms shows as "59s".
                requireView().findViewById<TextView>(R.id.tv_time_count).text = (millisUntilFinished / 1000).toString() + "s"
                requireView().findViewById<Button>(R.id.btn_code).visibility=View.GONE
                requireView().findViewById<Button>(R.id.btn_login).visibility=View.VISIBLE
            }

        })

    }

    /*
     *监听验证码输入框的输入
     */
    private val codeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
           updateCodeState()
        }
    }
    /**
     * The confirm button is enabled only when both stored strings are non-empty. Its text color
     * then follows that state, white when enabled and color_bfbfbf when disabled.
     */
    private fun updateCodeState() {
        codeNum=requireView().findViewById<EditText>(R.id.etCode).text.toString()
        requireView().findViewById<Button>(R.id.btn_login).isEnabled=codeNum.isNotEmpty()&&phoneNum.isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_login).setTextColor( if (  requireView().findViewById<Button>(R.id.btn_login).isEnabled) resources.getColor(R.color.white) else resources.getColor(R.color.color_bfbfbf))
    }
    /*
     *监听手机号码输入框的输入
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
           updatePhoneState()
        }
    }

    private fun updatePhoneState() {
        phoneNum=requireView().findViewById<EditText>(R.id.etUserId).text.toString()
        // Only the length is checked while typing: 10 or 12 characters keep the button disabled.
        // The format check is done with VerificationUtils.machPhoneNum when the button is clicked.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled=phoneNum.length==11
        requireView().findViewById<Button>(R.id.btn_code).setTextColor( if (  requireView().findViewById<Button>(R.id.btn_code).isEnabled) resources.getColor(R.color.white) else resources.getColor(R.color.color_bfbfbf))
        if (phoneNum.length>0){
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility=View.VISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility=View.GONE
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> {
                dismiss()
            }
            R.id.ll_wechat_bind -> {
                // The WeChat dialog is shown on the parent manager because this dialog is
                // dismissed right after it, and any child fragments would go with it.
                WeChatBindDialog().apply {
                    this.show(this@PhoneBindDialog.parentFragmentManager, null)
                    this@PhoneBindDialog.dismiss()
                }

            }
            // The first send button and the countdown label share one handler. The label can only
            // be clicked after onFinish has enabled it again.
            R.id.tv_time_count,R.id.btn_code -> {
              if (!VerificationUtils.machPhoneNum(phoneNum)){
                 "手机号码格式不正确".asToast()
              }else{
                  bindVm.sendVerifyCode(phoneNum,"4")
              }
            }
            R.id.btn_login->{
                // The call uses the last values the text watchers stored, not a fresh read of the
                // fields.
                bindVm.bindPhone(phoneNum,codeNum)
            }
            R.id.ivAccountDel->{
                // Clearing the text fires afterTextChanged, so updatePhoneState then hides this
                // icon and disables btn_code.
                requireView().findViewById<EditText>(R.id.etUserId).text.clear()
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
