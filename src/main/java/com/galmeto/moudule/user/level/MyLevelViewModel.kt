/*
 * Loads a user's level and profile through two independent repository calls. Each success is
 * posted to its own LiveData for the activity to observe. A failure only prints its stack trace,
 * so that LiveData simply never emits.
 */
package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.service.user.UserReposity

class MyLevelViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The LiveData is created lazily on first access, so the activity's observers and these
     * results share one instance.
     */
    val userLevelLiveData: MutableLiveData<UserLevelModel> by lazy { MutableLiveData<UserLevelModel>() }
    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    @SuppressLint("CheckResult")
    fun getUserLevel(uid: String) {
        getRepo(UserReposity::class.java)
                .getUserLevel(uid)
                .subscribe({
                    userLevelLiveData.value = it
                }, {
                    it.printStackTrace()
                })

        getRepo(UserReposity::class.java)
                .getUserInfo(uid.toInt())
                .subscribe({
                    userInfoLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }
}
