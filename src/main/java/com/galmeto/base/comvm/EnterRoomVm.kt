/*
 * Drives entering a live room. startEnterRoom either fetches a LiveModel by anchor id or takes one
 * directly. Managers go straight to getEnterRoom, while other users first pass a blacklist search
 * handled by BlackListConsumer. Entry details are then posted as EnterRoomWrap to
 * entenModelLiveData. All Rx subscriptions share one CompositeDisposable that is cleared with the
 * view model.
 */
package com.galmeto.base.comvm

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import io.reactivex.disposables.CompositeDisposable

class EnterRoomVm(application: Application) : BaseViewModel(application) {

    /**
     * Must be set by the host screen before dialogs can appear; it is nulled in onCleared.
     */
    var supportFM :FragmentManager?= null

    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Dropping pending requests first stops later callbacks from touching cleared state.
        disposables.clear()
        super.onCleared()
        supportFM = null
    }

    @SuppressLint("CheckResult")
    fun startEnterRoom(anchorId: Int) {
        // Resolves the anchor id to a LiveModel and then continues through the LiveModel overload.
        disposables.add(getRepo(UserReposity::class.java).enterlive(anchorId)
            .subscribe({
                startEnterRoom(it)
            }, {
                it.printStackTrace()
               it.message?.asToast(getApplication())
            }))
    }

    fun startEnterRoom(liveModel: LiveModel) {
        // If no user info is cached, nothing happens.
        val userInfo = UserInfoManager.getUserInfo()
        userInfo?.let {
            // Managers skip the blacklist check and always send "1" as the secret.
            if (userInfo.isManager) {
                getEnterRoom(liveModel, "1")
            } else {
                checkIsInBlackList(liveModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun getEnterRoom(b: LiveModel, secret: String) {
        disposables.add(getRepo(LiveReposity::class.java).getEntenModel(
            b.host.uid,
            b.avRoomId,
            secret,
            UserInfoManager.getUserId()
        ).withShowLoading(this).subscribe({
            entenModelLiveData.value = EnterRoomWrap(b, it)
        }, {
            it.message?.asToast(getApplication())
        }))
    }


    @SuppressLint("CheckResult")
    private fun checkIsInBlackList(liveModel: LiveModel) {
        // Without a host there is no uid to search, so entry stops silently.
        if (liveModel.host == null) {
            return
        }

        disposables.add(getRepo(LiveReposity::class.java).getGroupManage(
            0,
            liveModel.host.uid,
            liveModel.host.uid,
            "blacklist",
            "search",
            UserInfoManager.getUserId()
        ).withShowLoading(this)
            .subscribe(BlackListConsumer(this, liveModel), {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            }))
    }

    /**
     * Pairs the room with its entry response, which may be null.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)
}
