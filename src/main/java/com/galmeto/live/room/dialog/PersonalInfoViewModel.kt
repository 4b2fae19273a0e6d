package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

/**
 * Star-card invitation answers sent from the personal info card: accept/refuse an invitation and
 * whether invitations are ignored for today.
 */
class PersonalInfoViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Sends the user's answer to invitation logId: 1 accepts, 2 refuses. Failures are only shown as
     * a toast.
     */
    @SuppressLint("CheckResult")
    fun updateStatus(logId: String, status: Int) {
        getRepo(RoomReposity::class.java)
            .setInviteStarCard(UserInfoManager.getUserId().toString(), logId, status)
            .subscribe({}, { showToastLiveData.value = it.message })
    }

    /**
     * 1 ignores further star-card invitations for today, 0 accepts them again.
     */
    @SuppressLint("CheckResult")
    fun updateAgreeStatus(ignore: Int) {
        getRepo(RoomReposity::class.java)
            .todayIngoreInvite(UserInfoManager.getUserId().toString(), ignore)
            .subscribe({}, { showToastLiveData.value = it.message })
    }
}
