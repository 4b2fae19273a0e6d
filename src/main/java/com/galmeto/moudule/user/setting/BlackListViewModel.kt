/*
 * Runs blacklist requests through UserReposity for the logged-in user. It reports results in three
 * LiveData fields that the activity observes: a loaded page, a bare error signal, and the entry
 * just removed.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class BlackListViewModel(application: Application) : BaseViewModel(application) {

    val blackListLiveData by lazy {
        MutableLiveData<BlackListModel>()
    }

    val blackListErrorLiveData by lazy {
        MutableLiveData<Unit>()
    }

    val cancelBlackLiveData by lazy {
        MutableLiveData<BlackListModel.ListBean>()
    }


    @SuppressLint("CheckResult")
    fun loadBlackList(inx: Int, seq: Long) {

        // Success posts the whole model, including its paging cursor. Any failure only raises the
        // error signal and carries no details.
        getRepo(UserReposity::class.java).getBlacklist(UserInfoManager.userId, inx, seq).subscribe({
            blackListLiveData.value = it
        }, {
            blackListErrorLiveData.value = Unit
        })
    }

    @SuppressLint("CheckResult")
    fun cancelBlack(item: BlackListModel.ListBean) {
        // The entry's uid is narrowed to Int for the request, and a loading indicator is tied to
        // this view model while the request runs.
        getRepo(UserReposity::class.java).optionBlackList(UserInfoManager.userId, item.uid.toInt(), "cancel")
                .withShowLoading(this)
                .subscribe({
                    // The same item instance is posted so the activity can find and remove it from
                    // its list.
                    cancelBlackLiveData.value = item
                    "解除成功".asToast(getApplication())
                }, {
                    it.printStackTrace()
                    // A failure with a null message prints its stack trace but shows no toast.
                    it.message?.asToast(getApplication())
                })
    }



}
