/*
 * Loads a gift ranking through RoomReposity and exposes it as LiveData for SendTopFragmemt,
 * keeping the response's total beside it.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.SendTop
import com.galmeto.base.service.room.RoomReposity

class SendTopVm(app: Application, bundle: Bundle?) : BaseViewModel(app) {


    val sendTopLiveData by lazy { MutableLiveData<List<SendTop>>() }
    /**
     * Total kept as text, "0" until a response supplies one.
     */
    var mTotal: String = "0"

    @SuppressLint("CheckResult")
    fun fetchSendTopList(uid: String, type: String) {
        getRepo(RoomReposity::class.java).giveGiftList(uid, type)
            .subscribe({
                // mTotal is set before the value, because observers read mTotal while handling the
                // new list.
                mTotal = it.total ?: "0"
                sendTopLiveData.value = it.data
            }, {
                it.printStackTrace()
                // Null is the failure signal the fragment maps to its error state.
                sendTopLiveData.value = null
            })
    }

}
