/*
 * A view model that loads guild lists and sends guild applications through the guild repository,
 * always passing the current user id, and publishes the results as LiveData for the screen to
 * observe. The full-list load and the id search write to the same LiveData and share one request
 * counter, so only the newest of those requests can publish. Keyword search writes to its own
 * LiveData and has no such check. A successful application publishes both the applied model and
 * the button that was tapped. A failed application shows its message as a toast, while a failed
 * list request is only printed.
 */
package com.galmeto.module.entrance

import android.annotation.SuppressLint
import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

class ApplyGuildViewModel(application: Application) : BaseViewModel(application) {

    private val guildListLiveData = MutableLiveData<List<GuildListModel>>()

    private val searchGuildListLiveData = MutableLiveData<List<GuildListModel>>()

    private val applyGuildLiveData = MutableLiveData<GuildListModel>()

    private val applyButtonLiveData = MutableLiveData<View>()

    /**
     * Each full-list load or id search increments this and keeps the new value. A response is
     * published only if the counter still equals that value, so if a load takes 1 and a search
     * then takes 2, a late answer to the load is dropped because 1 != 2.
     */
    private var guildListRequestSeq = 0


    @SuppressLint("CheckResult")
    fun loadGuildList() {
        val seq = ++guildListRequestSeq
        getRepo(GuildReposity::class.java)
            .organizeList(UserInfoManager.getUserId(), "")
            .subscribe({
                if (seq == guildListRequestSeq) guildListLiveData.value = it
            }, {
                it.printStackTrace()
            })

    }

    @SuppressLint("CheckResult")
    fun searchGuildListById(id: Int) {
        // An id of 0 means no filter, so the full list is loaded
        if (id == 0) {
            loadGuildList()
        } else {
            // This uses the same counter as loadGuildList, so an id search replaces a pending
            // full-list load and a load replaces a pending search.
            val seq = ++guildListRequestSeq
            getRepo(GuildReposity::class.java)
                .searchOrganize(UserInfoManager.getUserId(), id, "")
                .subscribe({
                    if (seq == guildListRequestSeq) guildListLiveData.value = it
                }, {
                    it.printStackTrace()
                })

        }
    }


    @SuppressLint("CheckResult")
    fun searchGuildListByKeyword(search: String) {
        // There is no sequence check here, so when keyword searches overlap, the response that
        // arrives last wins, even if it belongs to an older keyword.
        getRepo(GuildReposity::class.java)
            .organizeList(UserInfoManager.getUserId(), search)
            .subscribe({
                searchGuildListLiveData.value = it
            }, {
                it.printStackTrace()
            })

    }

    @SuppressLint("CheckResult")
    fun applyToGuild(model: GuildListModel, applyBtn: View) {
        getRepo(GuildReposity::class.java)
            .organizeApply(UserInfoManager.getUserId(), model.getUid())
            .subscribe({
                applyGuildLiveData.value = model
                // The tapped view is published with the model so that the observer can update that
                // exact button.
                applyButtonLiveData.value = applyBtn
            }, {
                // A toast appears only when the error has a non-null message; otherwise the
                // failure shows nothing.
                it.message?.asToast(getApplication())
            })
    }


    fun getGuildListLiveData() = guildListLiveData

    fun getSearchGuildListLiveData() = searchGuildListLiveData


    fun getApplyGuildLiveData() = applyGuildLiveData


    fun getApplyButtonLiveData() = applyButtonLiveData




}
