/*
 * Runs the user repository calls for this screen and publishes the results as LiveData. Hot-city
 * data goes to hotCityLiveData. A successful address save refreshes the cached user info and posts
 * the city to addressLiveData. Failures are printed and shown as toasts. No subscription is kept,
 * so none are disposed.
 */
package com.galmeto.moudule.user.selectcity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.SelectCityBean
import com.galmeto.base.ext.asCenterToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class SelectCityViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first access, so observers and setters share one instance.
     */
    val hotCityLiveData by lazy { MutableLiveData<SelectCityBean>() }
    val addressLiveData by lazy { MutableLiveData<String>() }


    @SuppressLint("CheckResult")
    fun getHotCityData() {
        getRepo(UserReposity::class.java)
            .getRmCity(UserInfoManager.userId.toString())
            .withShowLoading(this)
            .subscribe({
                hotCityLiveData.value = it
            }, {
                it.printStackTrace()
                ToastUtil.showText(application, it.message)
            })
    }


    @SuppressLint("CheckResult")
    fun setAddress(province: String, city: String, isDefault: Int) {
        UserInfoManager.userId.toString()
        getRepo(UserReposity::class.java)
            .setAddress(
                UserInfoManager.userId.toString(),
                province,
                city,
                isDefault
            )
            .withShowLoading(this)
            .subscribe({
                // The server message is toasted only for code 200, but the user info refresh and
                // the LiveData update run for every successful response.
                if (it.code == 200) {
                    it.message?.asCenterToast()
                }

                getUserInfo()
                addressLiveData.value = city
            }, {
                it.printStackTrace()
                ToastUtil.showText(application, it.message)
            })
    }


    @SuppressLint("CheckResult")
    private fun getUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.userId)
            .subscribe(UpdateUserInfoConsumer, UpdateUserInfoErrorConsumer)
    }


}
