/*
 * Supports a screen that lists guild members, searches them, adds admins and removes members, each
 * through one guild repository call made for the current user. Results go into separate LiveData
 * fields. Adding and deleting both write to addOrDelLiveData, so its observer cannot tell from
 * that field alone which action finished.
 */
package com.galmeto.module.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ManagerListViewModel(application: Application) : BaseViewModel(application) {

    val membersLiveData: MutableLiveData<GuildMemberListModel> by lazy { MutableLiveData<GuildMemberListModel>() }
    val addOrDelLiveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }
    val searchListLiveData: MutableLiveData<List<GuildMemberListModel.MemeberBean>> by lazy { MutableLiveData<List<GuildMemberListModel.MemeberBean>>() }
    /**
     * Gets the Throwable itself when a search fails; it is typed Any, so it holds the error object
     * and not just its message.
     */
    val searchErrorListLiveData : MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    @SuppressLint("CheckResult")
    fun fetchMembersList() {
        getRepo(GuildReposity::class.java)
            .organizeMemberList(UserInfoManager.getUserId(), "", "1")
            .subscribe({
                membersLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun searchMembers(searchId: String) {
        getRepo(GuildReposity::class.java)
            .searchMemberList(
                UserInfoManager.getUserId(), searchId,
                "1"
            )
            .subscribe({ searchListLiveData.value = it }, { searchErrorListLiveData.value = it })
    }

    @SuppressLint("CheckResult")
    fun addAdmin(addUid: String) {
        getRepo(GuildReposity::class.java)
            .addOrgAdmin(UserInfoManager.getUserId(), addUid)
            .subscribe({
                addOrDelLiveData.value = it
            }, {
                // If adding or deleting fails, a toast appears only when the error has a message,
                // and addOrDelLiveData is left unchanged.
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun deleteMember(delUid: String) {
        getRepo(GuildReposity::class.java)
            .delOrgMember(UserInfoManager.getUserId(), UserInfoManager.getUserId(), delUid)
            .subscribe({ addOrDelLiveData.value = it }, {
                it.message?.asToast(getApplication())
            })
    }
}
