/*
 * Looks up one user by the uid text entered for a mail recipient and publishes the result to
 * searchUserLiveData; failures only show a toast.
 */
package com.galmeto.live.room.mailbox

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.base.service.room.RoomReposity

/**
 * 搜索收信人
 */
class MailSearchViewModel(application: Application) :
    BaseViewModel(application) {

    val searchUserLiveData by lazy {
        MutableLiveData<MailSearchUserBean>()
    }

    /**
     * 拉取用户信息
     */
    @SuppressLint("CheckResult")
    fun searchUser(searchUid: String) {
        // searchUid is passed on as a String without parsing or trimming, so any check of its
        // format is left to the repository.
        getRepo(RoomReposity::class.java)
            .searchUserByUid(searchUid)
            .subscribe({
                searchUserLiveData.value = it
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }
}
