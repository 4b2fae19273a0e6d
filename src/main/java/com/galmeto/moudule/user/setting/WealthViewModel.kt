/*
 * Backs a wealth-box screen. Each action gets a repository via getRepo, calls it with the current
 * user id from UserInfoManager, shows loading through withShowLoading, and writes the result into
 * its own MutableLiveData for the screen to observe. Results are set with value, which LiveData
 * only allows on the main thread, so the callbacks must run there. Save and take-out post an empty
 * string on success and the error message on failure, while locking posts true or false.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.WealthBoxBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity

class WealthViewModel(application: Application): BaseViewModel(application) {

    /**
     * Each holder builds its LiveData only on first access through the matching getter, so
     * observers and callbacks share one instance.
     */
    private val lockBoxLazy = lazy {
        MutableLiveData<Boolean>()
    }

    private val wealthLazy = lazy {
        MutableLiveData<WealthBoxBean>()
    }

    private val saveLazy = lazy {
        MutableLiveData<String>()
    }

    private val outLazy = lazy {
        MutableLiveData<String>()
    }

    private val seedMsgLazy = lazy {
        MutableLiveData<String>()
    }

    private val passwordLazy = lazy {
        MutableLiveData<Unit>()
    }

    /**
     * The Disposable returned by subscribe is not stored, which is why the CheckResult lint is
     * suppressed here and on the other actions.
     */
    @SuppressLint("CheckResult")
    fun lockBox(pwd: String, pwdAgain: String) {
        getRepo(ConfigReposity::class.java)
            .lockBox(UserInfoManager.getUserId(), pwd, pwdAgain)
            .withShowLoading(this)
            .subscribe(
            {
                getLockBoxLiveData().value = true
            },
            {
                // Posting false on error gives observers a result on both paths. The toast appears
                // only when the error carries a message.
                getLockBoxLiveData().value = false
                it.message?.asToast(getApplication())
            }
        )
    }

    @SuppressLint("CheckResult")
    fun loadWealth() {
        getRepo(ConfigReposity::class.java)
            .myWealthBox(UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe(
                {
                    getWealthLiveData().value = it
                },
                {
                    // A failed load only shows a toast. The wealth LiveData keeps its previous
                    // value or stays unset.
                    it.message?.asToast(getApplication())
                }
            )
    }

    @SuppressLint("CheckResult")
    fun saveCoin(coin: String) {
        getRepo(ConfigReposity::class.java)
            .saveCoin(UserInfoManager.getUserId(), coin)
            .withShowLoading(this)
            .subscribe(
                {
                    // An empty string means success. A failure posts its message, which is null
                    // when the error has none, so observers must tell empty apart from any other
                    // value.
                    getSaveLiveData().value = ""
                },
                {
                    getSaveLiveData().value = it.message
                }
            )
    }

    @SuppressLint("CheckResult")
    fun takeoutCoin(coin: String, pwd: String) {
        getRepo(ConfigReposity::class.java)
            .takeoutCoin(UserInfoManager.getUserId(), coin, pwd)
            .withShowLoading(this)
            .subscribe(
                {
                    getOutLiveData().value = ""
                },
                {
                    // This uses the same success and failure convention as saveCoin.
                    getOutLiveData().value = it.message
                }
            )
    }

    @SuppressLint("CheckResult")
    fun resetBoxPassword(pwd: String, phone: String, code: String, cid: String) {
        getRepo(ConfigReposity::class.java)
            .findBoxPwd(UserInfoManager.getUserId(), phone, pwd, code, cid)
            .withShowLoading(this)
            .subscribe(
                {
                    // Unit carries no data and only wakes observers. The toast then confirms the
                    // password change.
                    getPasswordLiveData().value = Unit
                    ToastUtil.showText(getApplication(), "密码修改成功")
                },
                {
                    ToastUtil.showText(getApplication(), it?.message)
                }
            )
    }

    @SuppressLint("CheckResult")
    fun sendSmsCode(phone: String) {
        // With an empty phone the method returns before any request, so no toast appears and no
        // LiveData changes.
        if (TextUtils.isEmpty(phone)) {
            return
        }
        getRepo(UserReposity::class.java)
            .sendSms(phone, "9")
            .withShowLoading(this).subscribe(
                {
                    // The smsid from the response is published so the screen can keep it.
                    getSeedMsgLiveData().value = it.smsid
                    ToastUtil.showText(getApplication(), "验证码发送成功")
                },
                {
                    it.printStackTrace()
                    ToastUtil.showText(getApplication(), it?.message)
                }
            )
    }


    /**
     * These getters are the only way to reach each LiveData, and the first call to one creates it.
     */
    fun getLockBoxLiveData(): MutableLiveData<Boolean> {
        return lockBoxLazy.value
    }

    fun getWealthLiveData(): MutableLiveData<WealthBoxBean> {
        return wealthLazy.value
    }

    fun getSaveLiveData(): MutableLiveData<String> {
        return saveLazy.value
    }

    fun getOutLiveData(): MutableLiveData<String> {
        return outLazy.value
    }

    fun getSeedMsgLiveData(): MutableLiveData<String> {
        return seedMsgLazy.value
    }

    fun getPasswordLiveData(): MutableLiveData<Unit> {
        return passwordLazy.value
    }

}
