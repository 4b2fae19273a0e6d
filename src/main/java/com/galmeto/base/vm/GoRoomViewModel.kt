/*
 * Loads a room for the current user through the config repository and publishes it on a LiveData
 * that views observe. The result arrives asynchronously after getSuitRoom is called, and an error
 * is logged and published as null.
 */
package com.galmeto.base.vm

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

class GoRoomViewModel(application: Application) : BaseViewModel(application) {
    val liveRoomListLiveData by lazy { MutableLiveData<LiveModel>() }

    @SuppressLint("CheckResult")
    fun getSuitRoom() {
        getRepo(
                ConfigReposity::class.java
        )
                .getFitRoom(UserInfoManager.getUserId().toString())
                .subscribe(
                        {
                            liveRoomListLiveData.value = it
                        },
                        {
                            it.printStackTrace()
                            // Observers must accept null, since a failed request clears the value
                            // rather than keeping the last room.
                            liveRoomListLiveData.value = null
                        }
                )
    }

}
