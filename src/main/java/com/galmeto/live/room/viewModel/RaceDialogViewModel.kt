/*
 * Requests luck data and sends announcements for a liver through LiveReposity, putting each
 * success into its own MutableLiveData. Failures go to the two singleton toast handlers. The
 * setters swap out the LiveData objects themselves, so observers should attach after any set.
 */
package com.galmeto.live.room.viewModel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.RaceBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

import io.reactivex.functions.Consumer

class RaceDialogViewModel(application: Application) : BaseViewModel(application) {


    private var raceLiveData = MutableLiveData<RaceBean>()
    private var announceLiveData = MutableLiveData<Any>()

  public fun getRaceLiveData(): MutableLiveData<RaceBean> {
        return raceLiveData
    }

    /**
     * This assigns raceLiveData; observers on the replaced instance no longer receive luckView
     * results.
     */
    public fun setRaceLiveData(announceLiveData: MutableLiveData<RaceBean>) {
        this.raceLiveData = announceLiveData
    }

     fun getAnnounceLiveData(): MutableLiveData<Any> {
        return announceLiveData
    }

     /**
      * Observers on the old instance stop getting luckAnnounce results after this swap.
      */
     fun setAnnounceLiveData(announceLiveData: MutableLiveData<Any>) {
        this.announceLiveData = announceLiveData
    }

    @SuppressLint("CheckResult")
    fun luckView(liverId: String?){
        // A null liverId throws NullPointerException here, before any request is made.
        getRepo(LiveReposity::class.java)
            .luckView(liverId!!)
            .subscribe(Consumer {
               raceLiveData.value = it
            }, LuckViewErrorHandler)
    }
    @SuppressLint("CheckResult")
    fun luckAnnounce(liverId: String, type_id: String, coin_num: String, grab_id: String, num_limit_id: String){
        getRepo(LiveReposity::class.java)
            .luckAnnounce(liverId, UserInfoManager.getUserInfo()!!.uid, type_id,coin_num, grab_id, num_limit_id)
            .subscribe(Consumer {
                announceLiveData.value = it
            }, LuckAnnounceErrorHandler)
    }


}
