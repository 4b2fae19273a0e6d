package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * Password changes: with the old password (ModifyOriginalPwdActivity) or with an SMS code sent to
 * the phone (ModifyPwdByPhoneActivity). Both report success on the same LiveData.
 */
class ModifyPwdViewModel(application: Application) : BaseViewModel(application) {

    private val modifySuccessLiveData by lazy { MutableLiveData<Unit>() }

    /** True once a code is on its way; the screen then starts its resend countdown. */
    val smsSentLiveData by lazy { MutableLiveData<Boolean>() }

    // The smsid of the last code sent; the reset must name it.
    private var smsId: String = ""

    fun modifyPwdSuccess(): MutableLiveData<Unit> = modifySuccessLiveData

    @SuppressLint("CheckResult")
    fun modifyPwd(uid: String, oldPwd: String, newPwd: String) {
        getRepo(PwdReposity::class.java)
            .modifyPwd(uid, oldPwd, newPwd)
            .withShowLoading(this)
            .subscribe({
                "密码修改成功".asToast(getApplication())
                modifySuccessLiveData.value = Unit
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun sendCode(cellphone: String) {
        getRepo(UserReposity::class.java)
            .sendSms(cellphone, SMS_TYPE_RESET_PWD)
            .withShowLoading(this)
            .subscribe({
                smsId = it.smsid
                smsSentLiveData.value = true
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun resetPwd(cellphone: String, code: String, newPwd: String) {
        if (smsId.isEmpty()) {
            "请先获取验证码".asToast(getApplication())
            return
        }
        getRepo(PwdReposity::class.java)
            .resetPwd(cellphone, code, smsId, newPwd)
            .withShowLoading(this)
            .subscribe({
                "密码修改成功".asToast(getApplication())
                modifySuccessLiveData.value = Unit
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    companion object {
        /** sendSms type of a password reset code. */
        const val SMS_TYPE_RESET_PWD = "3"
    }
}
