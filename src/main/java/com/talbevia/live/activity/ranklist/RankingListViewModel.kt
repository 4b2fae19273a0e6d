/*
 * Loads ranking data through LiveReposity and publishes it in LiveData for the fragment to
 * observe. Each load goes through withShowLoading, then sets the result on success. On failure it
 * shows the error message as a toast and posts Unit to rankListLiveErrorData. Both loaders share
 * that error stream, so an observer cannot tell which request failed.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

class RankingListViewModel(application: Application) : BaseViewModel(application) {
    @SuppressLint("CheckResult")
    fun loadRankingList(posi: String, type: String) {
        // The user id comes from UserInfoManager at call time, and posi and type are passed
        // through unchanged.
        getRepo(LiveReposity::class.java).getRankingList(UserInfoManager.getUserId(), posi, type)
            .withShowLoading(this)
            ?.subscribe({ rankingListModels -> rankListLiveData.setValue(rankingListModels) }, { it ->
                it.message?.run { asToast(getApplication()) }
                rankListLiveErrorData.setValue(Unit) })
    }

    /**
     * Each LiveData is created lazily on first access, such as the fragment's observe call.
     */
    val rankListLiveData by lazy { MutableLiveData<CommonListResult<RankingListModel>>() }
    val pkRankLiveData by lazy { MutableLiveData<CommonParseModel<PKRankModel>>() }
    val rankListLiveErrorData by lazy { MutableLiveData<Unit>() }



    /**
     * Unlike loadRankingList, no posi is sent; only the user id and type are used.
     */
    @SuppressLint("CheckResult")
    fun loadPkRanking(type: String) {
        getRepo(LiveReposity::class.java).getPKRanking(UserInfoManager.getUserId(), type).withShowLoading(this)?.subscribe(
            { pkRankModels -> pkRankLiveData.setValue(pkRankModels) }, { it ->
                it.message?.run { asToast(getApplication()) }
                rankListLiveErrorData.setValue(Unit)
            })
    }

}
