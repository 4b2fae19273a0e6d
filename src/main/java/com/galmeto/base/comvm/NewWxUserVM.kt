/*
 * Fetches the guide gift for the current user at a given step and publishes it through a LiveData.
 * A successful response is posted as is. A failure shows its message as a toast and posts null, so
 * observers must treat null as the failure case. Pending requests are disposed when the view model
 * is cleared.
 */
package com.galmeto.base.comvm

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.NewWxUserGetGiftBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import io.reactivex.disposables.CompositeDisposable

class NewWxUserVM(application: Application) : BaseViewModel(application) {
    val newWxUserGetGiftBeanLiveData by lazy { MutableLiveData<NewWxUserGetGiftBean?>() }
    private val disposables = CompositeDisposable()

    @SuppressLint("CheckResult")
    fun getWxUserGift(step: Int) {
        disposables.add(getRepo(ConfigReposity::class.java)
            .getWxUserGuideGift(UserInfoManager.getUserId().toString(), step).subscribe({
                newWxUserGetGiftBeanLiveData.value = it
            }, {
                it.printStackTrace()
                ToastUtil.showToast(AppCache.getContext(),  it?.message)
                // Posting null on failure also replaces any earlier successful value.
                newWxUserGetGiftBeanLiveData.value = null

            }))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
