/*
 * Fetches the guild member list for the current user and puts only its admin entries into
 * managersListLiveData; failures are only printed to the stack trace.
 */
package com.galmeto.module.manage

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import android.annotation.SuppressLint

class ManageViewModel(application: Application) : BaseViewModel(application) {

    val managersListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy { MutableLiveData<List<GuildMemberListModel.MemeberBean>>() }

    @SuppressLint("CheckResult")
    fun fetchManagersList() {
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(), "", "1")
            .subscribe({
                // Only the admin field of the response is kept, and the rest of the member model
                // is dropped.
                managersListLiveData.value = it.admin
            }, {
                it.printStackTrace()
            })
    }
}
