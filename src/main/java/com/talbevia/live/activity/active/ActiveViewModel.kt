/*
 * Fetches the active-column tab list for the current user through the config repository. It
 * exposes the outcome through two LiveData fields: a successful result posts the list, and any
 * error posts Unit, so observers learn only that the request failed.
 */
package com.talbevia.live.activity.active

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

class ActiveViewModel(application: Application) : BaseViewModel(application) {

    val activeTabLiveData: MutableLiveData<List<ActiveTabModel>> by lazy {
        MutableLiveData<List<ActiveTabModel>>()
    }

    val activeTabErrorLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    @SuppressLint("CheckResult")
    fun loadActiveColumn(position: Int) {

        // The position is sent as a string along with the stored user id, and a loading indicator
        // is shown; the returned subscription is not kept, which is why the CheckResult lint
        // warning is suppressed.
        getRepo(ConfigReposity::class.java)
            .activeColumn(
                UserInfoManager.getUserId(),
                position.toString()
            )
            .withShowLoading(this)
            .subscribe({
                activeTabLiveData.value = it
            }, {
                activeTabErrorLiveData.value = Unit
            })
    }

}
