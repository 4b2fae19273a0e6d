/*
 * Runs the checks before a user enters a live room and posts each outcome to a LiveData for the
 * screen to observe. startEnterRoom lets managers request entry data at once with "1" as the
 * secret. For everyone else, checkIsInBlackList searches the host's blacklist first. It then fires
 * the black dialog, asks for the secret dialog, or calls getEnterRoom with an empty secret.
 * getUserHomePage loads a profile on its own path, and request errors in all three methods become
 * toasts.
 */
package com.galmeto.base

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class BaseGoRoomViewModel(application: Application) : BaseViewModel(application) {

    val homePageLiveData by lazy { MutableLiveData<UserHomePageModel>() }

    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }

    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }

    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }


    @SuppressLint("CheckResult")
    fun getUserHomePage(uid: Int) {
        // A uid of 0 sends no request, so homePageLiveData keeps whatever value it already had.
        if (uid == 0) {
            return
        }


        getRepo(UserReposity::class.java).userHomePage(
            uid, UserInfoManager.getUserId()
        ).subscribe(Consumer {
            homePageLiveData.value = it
        }, Consumer {
            it.printStackTrace()
            it.message?.asToast(application)
        })

    }


    fun startEnterRoom(liveModel: LiveModel) {
        // With no cached user info nothing happens, and no LiveData fires.
        val userInfo = UserInfoManager.getUserInfo() ?: return
        if (userInfo.isManager) {

            getEnterRoom(liveModel, "1")
        } else {
            checkIsInBlackList(liveModel)
        }
    }

    @SuppressLint("CheckResult")
    fun getEnterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId,
            secret, UserInfoManager.getUserId()
        ).withShowLoading(this).subscribe(Consumer {
            // The result is wrapped together with the LiveModel so observers know which room the
            // entry data belongs to.
            entenModelLiveData.value = EnterRoomWrap(liveModel, it)

        }, Consumer {
            it?.message?.asToast(application)

        })
    }

    /**
     * Pairs the requested room with its entry data; entenModel may be null.
     */
    class EnterRoomWrap(
        val liveModel: LiveModel,
        val entenModel: EntenModel?,
    )

    @SuppressLint("CheckResult")
    private fun checkIsInBlackList(liveModel: LiveModel) {
        /**
         * A room without a host stops here, with no request and no LiveData update.
         */
        liveModel.host ?: return
        getRepo(LiveReposity::class.java).getGroupManage(
            0,
            liveModel.host.uid,
            liveModel.host.uid,
            "blacklist",
            "search", UserInfoManager.getUserId()
        ).withShowLoading(this).subscribe(Consumer {
            // A zero count lets the user continue: a secret room first surfaces the secret dialog,
            // and any other room requests entry with an empty secret. Any nonzero count fires
            // blackDialogLiveData instead.
            if (it.countNum == 0) {
                if (liveModel.isSecret) {
                    showSecretDialogLiveModel.value = liveModel
                } else {
                    getEnterRoom(liveModel, "")
                }
            } else {
                blackDialogLiveData.value = Unit
            }
        }, Consumer {
            it.printStackTrace()
            it.message?.asToast(application)
        })
    }

}
