/*
 * Sends the youth-mode enable and disable requests for the current user and reports each outcome
 * on its own LiveData. Both methods call UserReposity with UserInfoManager.getUserId() and the
 * numeric password. On success they post true. On error they post false and toast the throwable's
 * message.
 */
package com.talbevia.live.activity.Youth

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class YouthViewModle : BaseViewModel {
    /**
     * Created lazily on first access, so observers and callbacks share one instance per view
     * model.
     */
    val startAdolescentData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val closeAdolescentData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    constructor(application: Application) : super(application) {}

    /**
     * The Disposable from subscribe is not kept, and this annotation silences the lint check on
     * that result.
     */
    @SuppressLint("CheckResult")
    fun requestStartAdolescent(password: Int) {
        getRepo(UserReposity::class.java)
            .startAdolescent(UserInfoManager.getUserId(), password)
            .subscribe(Consumer { startAdolescentData.setValue(true) },
                Consumer { throwable: Throwable ->
                    startAdolescentData.setValue(false)
                    ToastUtil.showToast(AppCache.getContext(), throwable.message)
                })
    }

    @SuppressLint("CheckResult")
    fun requestCloseAdolescent(password: Int) {
        getRepo(UserReposity::class.java)
            .closeAdolescent(UserInfoManager.getUserId(), password)
            .subscribe(Consumer { closeAdolescentData.setValue(true) },
                Consumer { throwable: Throwable ->
                    closeAdolescentData.setValue(false)
                    ToastUtil.showToast(AppCache.getContext(), throwable.message)
                })
    }
}
