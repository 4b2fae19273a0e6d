/*
 * Sends an edit of the current user's guild name, cover and statement, and loads guild info by
 * organize id, both through the guild repository. The edit result goes to createLiveData and its
 * error message to messageLiveData. Loaded info goes to guildInfoLiveData, and a failed load is
 * only printed, so observers get no signal.
 */
package com.galmeto.module.entrance

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class CreatGuildViewModel(application: Application) : BaseViewModel(application) {

    private val createLiveData = MutableLiveData<CreateGuildModel>()

    private val messageLiveData = MutableLiveData<String>()

    private val guildInfoLiveData = MutableLiveData<GuildInfoModel>()


    @SuppressLint("CheckResult")
    fun editGuild(guildName: String, guildCover: String, guildStatement: String) {
        getRepo(GuildReposity::class.java)
            .editOrganizeDatum(UserInfoManager.getUserId(), guildName, guildCover, guildStatement)
            .subscribe({
                createLiveData.value = it

            }, {
                // Errors without a message publish null, so observers must handle a null value.
                messageLiveData.value = it.message
            })
    }


    @SuppressLint("CheckResult")
    fun loadGuildInfo(organize_id: String) {
        getRepo(GuildReposity::class.java)
            .getOrganizeInfo(UserInfoManager.getUserId(), organize_id)
            .subscribe({

                guildInfoLiveData.value = it

            }, {
                it.printStackTrace()
            })
    }


    fun getCreateLiveData() = createLiveData

    fun getMessageLiveData() = messageLiveData


    fun getGuildInfoLiveData() = guildInfoLiveData
}
