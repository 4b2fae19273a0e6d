/*
 * Loads the maotai page data from the room and user repositories and exposes it to the UI. The
 * flow, lucky-user and head fetches each subscribe to a repository stream and put the success
 * result into their own lazily created LiveData. On failure they only toast and log, so observers
 * keep the last value. tsData instead hands its result to a callback the caller supplies.
 */
package com.galmeto.live.room.maotai

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.LifeCircleCallBack
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.MaotaiHeadBean
import com.galmeto.base.bean.MtGrabFlowBean
import com.galmeto.base.bean.MtLuckyUserBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class WinMaotaiViewModel(application: Application) : BaseViewModel(application) {

    val grabFlowLiveData: MutableLiveData<List<MtGrabFlowBean>> by lazy {
        MutableLiveData<List<MtGrabFlowBean>>()
    }

    val luckyUserLiveData: MutableLiveData<List<MtLuckyUserBean>> by lazy {
        MutableLiveData<List<MtLuckyUserBean>>()
    }

    val pageHeadInfoLiveData: MutableLiveData<MaotaiHeadBean> by lazy {
        MutableLiveData<MaotaiHeadBean>()
    }


    @SuppressLint("CheckResult")
    fun getGrabFlow(
        id: Int,
        pageSize: Int = 20,
        page: Int = 1,
        type: Int = 0
    ) {
        getRepo(RoomReposity::class.java).getGrabFlow(id, pageSize, page, type)
            .subscribe({
                // setValue must run on the main thread, so the repository stream has to deliver
                // there.
                grabFlowLiveData.value = it
            }, {
                // A null message shows no toast, but the trace is still printed.
                it.message?.asToast()
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getLuckyUserList(page: Int, pageSize: Int = 20) {
        getRepo(RoomReposity::class.java)
            .getLuckyUserList(page, pageSize)
            .subscribe({
                luckyUserLiveData.value = it
            }, {
                it.message?.asToast()
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun getMaotaiPageHeadInfo() {
        getRepo(RoomReposity::class.java)
            .maotaiPageHeadInfo(UserInfoManager.userId).subscribe(
                {
                    pageHeadInfoLiveData.value = it
                }, {
                    it.message?.asToast()
                    it.printStackTrace()
                }
            )
    }

    @SuppressLint("CheckResult")
    fun tsData(lifeCircleCallBack: LifeCircleCallBack<HttpTsBean>) {
        getRepo(UserReposity::class.java).getTSData()
            .subscribe({
                // A null result is skipped, so the callback only sees non-null values.
                it?.let {
                    lifeCircleCallBack.deliver(it)
                }
            }, {
                // Unlike the other fetches, failures here show the message directly and print no
                // trace.
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }
}
