/*
 * Loads moment notifications from the repository and reports them through a LifeCircleCall,
 * passing the list on success and null on failure. Each successful response also updates hasMore
 * and asks the server to mark all notifications read. Loading subscriptions are gathered in one
 * CompositeDisposable, which is cleared with the ViewModel.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * @Description:  动态消息的vm
 */
class MomentMsgVm(application: Application) : BaseViewModel(application, null) {

    /**
     * Becomes false once a response carries npi of -1, so callers can stop requesting further
     * pages.
     */
    var hasMore: Boolean = true

    private val disposables = CompositeDisposable()

    @SuppressLint("CheckResult")
    fun getMomentMsgList(uid: String, cpi: String, lifeCircleCall: LifeCircleCall<List<MomentMsg>?>) {
        disposables.add(getRepo(MomentReposity::class.java).momentActivity(uid, cpi)
                .subscribe(Consumer {
                    // The subscription is disposed in onCleared, so the callbacks do not run
                    // after the ViewModel is cleared.
                    handleResult(it, lifeCircleCall)
                }, Consumer {
                    showError(it, lifeCircleCall)
                }))
    }

    private fun handleResult(result: CommonListResult<MomentMsg>, lifeCircleCall: LifeCircleCall<List<MomentMsg>?>) {
        hasMore = result.npi != -1
        lifeCircleCall.onNext(result.data)
        //设置全部已读
        markAllRead()
    }

    private fun showError(e: Throwable, lifeCircleCall: LifeCircleCall<List<MomentMsg>?>) {
        e.message?.asToast()
        e.printStackTrace()
        // Passing null still signals completion, so the caller can end its loading state.
        lifeCircleCall.onNext(null)
    }


    fun markAllRead() {
        // Uses the current user's id rather than the uid given to the list request; both results
        // are ignored apart from printing errors.
        getRepo(MomentReposity::class.java).setRead(UserInfoManager.getUserId().toString()).subscribe(Consumer { }, Consumer { it.printStackTrace() })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
