/*
 * Drives the phone-binding screens. It calls UserReposity to send SMS codes, make a first-time
 * binding, check the current number and switch to a new one, and it reports results through toasts
 * and LiveData. sendVerifyCode must succeed first, because it stores the returned smsId.
 * bindPhone, checkPhone and changePhone all send that smsId back and refuse to run without it. A
 * successful bind also writes the new number into UserInfoManager's cached user.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

/**
 * @Description: 绑定手机号
 */
class PhoneBindViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each LiveData holder is built lazily the first time its public getter is read, so a holder
     * that nothing reads is never created.
     */
    private val showTimeCountLazy = lazy {
        MutableLiveData<Unit>()
    }
    val showTimeCountLiveData: MutableLiveData<Unit>
        get() = showTimeCountLazy.value

    private val bindPhoneLazy = lazy {
        MutableLiveData<Boolean>()
    }
    val bindPhoneLivedata: MutableLiveData<Boolean>
        get() = bindPhoneLazy.value

    private val checkPhoneLazy = lazy {
        MutableLiveData<Boolean>()
    }
    val checkPhoneLivedata: MutableLiveData<Boolean>
        get() = checkPhoneLazy.value

    /**
     * Empty until a send succeeds. This class never clears it, so later calls reuse the last
     * smsId.
     */
    var smsId: String = ""

    @SuppressLint("CheckResult")
    fun sendVerifyCode(cellphone: String, type: String) {
        getRepo(UserReposity::class.java)
            .sendSms(cellphone, type)
            .withShowLoading(this)
            .subscribe(Consumer {
                smsId = it.smsid
                Toast.makeText(appContext(), "验证码发送成功", Toast.LENGTH_SHORT).show()
                // Fires a bare Unit event, so observers learn only that a send succeeded.
                showTimeCountLiveData.value = Unit
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(appContext())
            })
    }

    @SuppressLint("CheckResult")
    fun bindPhone(cellphone: String, code: String) {
        // Guards against running before sendVerifyCode has succeeded. With an empty smsId it shows
        // a prompt and sends nothing.
        if (TextUtils.isEmpty(smsId)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java)
            .bindMobilePhone(UserInfoManager.userId, cellphone, code, smsId, 0)
            .withShowLoading(this)
            .subscribe(Consumer {
                Toast.makeText(appContext(), "绑定成功", Toast.LENGTH_SHORT).show()
                // Throws if no user is cached. Otherwise the cached object is changed in place,
                // marked with is_tourist 0 and passed to updateUserInfo.
                UserInfoManager.userInfo!!.apply {
                    this.cellphone = cellphone
                    this.is_tourist = 0
                }.let {
                    UserInfoManager.updateUserInfo(it)
                }
                bindPhoneLivedata.value = true
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(appContext())
                // Failure is posted as false, whereas checkPhone and changePhone only toast on
                // error.
                bindPhoneLivedata.value = false
            })
    }

    /**
     * 校验手机号
     */
    @SuppressLint("CheckResult")
    fun checkPhone(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsId)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java)
            .changePhoneCheck(UserInfoManager.userId.toString(), code, cellphone, smsId, "6")
            .withShowLoading(this)
            .subscribe(Consumer {
                ToastUtil.show(appContext(), "校验成功")
                // Only ever set to true. A failed check leaves the value unchanged.
                checkPhoneLivedata.value = true
            }, Consumer {
                it.message?.asToast(appContext())
            })
    }

    /**
     * 换绑手机号
     */
    @SuppressLint("CheckResult")
    fun changePhone(cellphone: String, code: String) {
        if (TextUtils.isEmpty(smsId)) {
            ToastUtil.show(appContext(), "请先获取验证码")
            return
        }
        getRepo(UserReposity::class.java)
            .changePhoneBind(UserInfoManager.userId.toString(), code, cellphone, smsId, "4")
            .withShowLoading(this)
            .subscribe(Consumer {
                ToastUtil.show(appContext(), "绑定成功")
                // Unlike bindPhone, only cellphone is changed here and is_tourist keeps its value.
                UserInfoManager.userInfo!!.apply {
                    this.cellphone = cellphone
                }.let {
                    UserInfoManager.updateUserInfo(it)
                }
                // Shares bindPhoneLivedata with bindPhone, so an observer cannot tell a first bind
                // from a change of number.
                bindPhoneLivedata.value = true
            }, Consumer {
                it.message?.asToast(appContext())
            })
    }
}
