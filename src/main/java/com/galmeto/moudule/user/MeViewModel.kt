/*
 * Loads the current user's profile, wallet and homepage banners through repositories and publishes
 * each to its own LiveData. The screen reads that LiveData through the getters. fetchUserInfo also
 * refreshes the cached user in UserInfoManager. Errors are only printed, so each LiveData keeps
 * its last value. setStatus2 reports its result through a callback instead of LiveData.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class MeViewModel(application: Application) : BaseViewModel(application) {


    /**
     * Each MutableLiveData is created on first access, from either a fetch or a getter. After that
     * the same instance is reused, so observers and fetches share it.
     */
    private val userInfoLiveData = lazy { MutableLiveData<UserInfo>() }
    private val bannerLiveData = lazy { MutableLiveData<List<BannerModel>>() }
    private val walletLiveData = lazy { MutableLiveData<MyWalletModel>() }

    @SuppressLint("CheckResult")
    fun fetchUserInfo() {
        getRepo(UserReposity::class.java)
                .getUserInfo(UserInfoManager.getUserId())
                .subscribe({
                    // The cache is updated before observers are notified, so code that reads
                    // UserInfoManager while reacting sees the new data.
                    UserInfoManager.updateUserInfo(it)
                    userInfoLiveData.value.value = it
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun fetchMyWallet() {
        getRepo(UserReposity::class.java)
                .getMyWallet(UserInfoManager.getUserId().toString())
                .subscribe({
                    walletLiveData.value.value = it
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun fetchBanner() {
        // The banner position "homepage" and the argument "1" are fixed, so only that banner set
        // is loaded.
        getRepo(RoomReposity::class.java).getBanner(UserInfoManager.getUserId(),"homepage","1")
                .subscribe({
                   bannerLiveData.value.value=it
                }, {
                     it.printStackTrace()
                })
    }

    /**
     * The callback gets true on success and false on any error; the error itself is discarded.
     */
    fun setStatus2(status:Int, callBack:(Boolean)->Unit)
    {
        getRepo(RoomReposity::class.java).setStatus(UserInfoManager.getUserId(),status)
                .subscribe({
                       callBack(true)
                }, {
                   callBack(false)
                })
    }

    fun getUserInfoLiveData():MutableLiveData<UserInfo>
    {
        return userInfoLiveData.value
    }

    fun getBannerLiveData():MutableLiveData<List<BannerModel>>
    {
        return bannerLiveData.value
    }

    fun getWalletLiveData():MutableLiveData<MyWalletModel>
    {
        return walletLiveData.value
    }

}
