/*
 * Fetches the first-recharge count for the current user through the repository and exposes the
 * parsed result as LiveData. Any error message goes to the inherited toast LiveData instead.
 */
package com.calrovel.live.external.firstrecharge

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.FirstRechargeModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.FirstRechargeNumReposity

class FirstRechargeViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on the first read of firstRechargeLiveData; every later read returns the same
     * instance, so observers and setValue share one object.
     */
    private val firstRechargeLiveDataLazy: Lazy<MutableLiveData<CommonParseModel<FirstRechargeModel>>> =
        lazy {
            MutableLiveData<CommonParseModel<FirstRechargeModel>>()
        }

    val firstRechargeLiveData: MutableLiveData<CommonParseModel<FirstRechargeModel>>
        get() = firstRechargeLiveDataLazy.value


    /**
     * The user id is sent as a string, and the returned subscription is not kept, hence the
     * suppression. Because setValue is main-thread only, results must arrive on the main thread.
     */
    @SuppressLint("CheckResult")
    fun requestFirstRecharge() {
        getRepo(FirstRechargeNumReposity::class.java)
            .getFirstNum(UserInfoManager.getUserId().toString())
            .subscribe(
                { firstRechargeLiveData.setValue(it) },
                { showToastLiveData.setValue(it.message) }
            )
    }


}
