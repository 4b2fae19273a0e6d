/*
 * Loads a guild's details and its member list and sends a join request through the guild
 * repository, writing each result into its own LiveData for an observing screen. The three calls
 * are independent: each subscribes once and stores the emitted value, so they can be called in any
 * order. Load failures are only printed to the stack trace, while a failed join request shows its
 * message as a toast.
 */
package com.galmeto.module.info

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

/**
 * describe:公会信息 ViewModel
 */
class GuildInfoViewModel(application: Application) : BaseViewModel(application) {

    val guildInfoLiveData: MutableLiveData<GuildInfoModel> by lazy { MutableLiveData<GuildInfoModel>() }

    val guildMemberLiveData: MutableLiveData<AllGuildMemberBean> by lazy { MutableLiveData<AllGuildMemberBean>() }

    /**
     * True once the apply request succeeds, so the observer can update its apply button. It holds
     * no view, as it outlives the activity.
     */
    val applyButtonLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    // 获取公会信息
    @SuppressLint("CheckResult")
    fun fetchOrganizeInfo(organize_id: String) {
        // The current user's id is read from UserInfoManager at call time and sent with the guild
        // id the caller passes in.
        getRepo(GuildReposity::class.java)
            .getOrganizeInfo(UserInfoManager.getUserId(), organize_id)
            .subscribe({
                guildInfoLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    // 获取公会成员列表
    @SuppressLint("CheckResult")
    fun fetchOrganizeUserList(id: String) {
        getRepo(GuildReposity::class.java)
            .organizeUserList(id)
            .subscribe({
                guildMemberLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    // 加入公会请求
    @SuppressLint("CheckResult")
    fun applyToOrganize(organizeId: String) {
        getRepo(GuildReposity::class.java)
            .organizeApply(UserInfoManager.getUserId(), organizeId)
            .subscribe({
                applyButtonLiveData.value = true
            }, {
                // A toast appears only when the error has a message; applyButtonLiveData is left
                // as it was, since it is only ever set to true.
                it.message?.asToast(getApplication())
            })
    }
}
