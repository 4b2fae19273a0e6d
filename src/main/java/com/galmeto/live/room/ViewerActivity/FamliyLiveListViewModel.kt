/*
 * View model that decides how a viewer enters a live room and publishes the outcome through three
 * LiveData fields. enterRoom sends managers straight to fetchEntenModel with secret "1"; everyone
 * else goes through checkBlacklist first. If the viewer is not blacklisted, a secret room is
 * posted to showSecretDialogLiveModel, and any other room is fetched with an empty secret. Errors
 * from either request are printed and shown as a toast.
 */
package com.galmeto.live.room.ViewerActivity

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

open class FamliyLiveListViewModel(application: Application) : BaseViewModel(application) {


    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy { MutableLiveData<EnterRoomWrap>() }

    val blackDialogLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }


    /**
     * If no user info is stored, nothing is requested or posted.
     */
    fun enterRoom(liveModel: LiveModel) {
        val userInfo = UserInfoManager.getUserInfo()
        userInfo?.let {
            if (it.isManager) {
                //管理员直接进房
                fetchEntenModel(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun fetchEntenModel(liveModel: LiveModel, secret: String) {
        val result = getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            secret,
            UserInfoManager.getUserId()
        )
        result
            .subscribe({
                // Pairs the room with its entry response so one observer gets both.
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // Searches the host's blacklist for the current user id; a countNum of 0 means the user is
        // not listed.
        val result = getRepo(LiveReposity::class.java).getGroupManage(
            0, liveModel.host.uid, liveModel.host.uid,
            "blacklist", "search", UserInfoManager.getUserId()
        )

        result.subscribe({ blacklist ->
            if (blacklist.countNum == 0) {
                if (liveModel.isSecret) {
                    showSecretDialogLiveModel.value = liveModel
                } else {
                    fetchEntenModel(liveModel, "")
                }
            } else {
                blackDialogLiveData.value = Unit
            }
        }, {
            it.printStackTrace()
            it.message?.asToast(getApplication())
        })
    }


    /**
     * Carries the requested room together with the entry data returned for it.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel)

}
