/*
 * Loads the fans ranking for FansRankDetailFragment. loadFansRank always requests page 1 for the
 * given uid, tag and room type, together with the logged-in user's id. It then publishes either
 * the result to fansRankLiveData or a Unit to fansFieldLiveData, and the fragment observes both.
 */
package com.galmeto.moudule.user.fansrank

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class FansRankViewModel(application: Application) : BaseViewModel(application) {

    @SuppressLint("CheckResult")
    fun loadFansRank(uid: String, tag: String, roomType: String) {
        // An empty uid returns at once with no request, so neither LiveData is set.
        if (TextUtils.isEmpty(uid)) return
        getRepo(UserReposity::class.java)
            .getFansRankList(uid, tag, 1, roomType, UserInfoManager.getUserId().toString())
            .subscribe({
                fansRankLiveData.value = it
            }, {
                it.printStackTrace()
                // The fragment treats any emission here as a failure and shows the refresh
                // helper's error state.
                fansFieldLiveData.value = Unit
            })
    }

    val fansRankLiveData: MutableLiveData<CommonListResult<GuardianModel>> by lazy {
        MutableLiveData<CommonListResult<GuardianModel>>()
    }

    //加载失败回调
    val fansFieldLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
}
