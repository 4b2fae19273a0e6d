/*
 * Loads one user's fans list and the list of users they follow, page by page, and follows or
 * unfollows another user. List results go back through a FollowFansListner that the screen must
 * set with setListener before loading; results that arrive while no listener is set are dropped.
 * Follow results go out through two LiveData instead: one fires when the response carries the
 * medal flag, the other carries the model and whether the request was a follow. The uid whose
 * lists load is read once, when the view model is built.
 */
package com.galmeto.moudule.user.fanslistfollow

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.fansfollowlist.FansFollowListReposity
import com.galmeto.base.service.user.UserReposity

class FansListFollowViewModel(application: Application, data: Bundle?) :
    BaseViewModel(application, data) {
    /**
     * Null until setListener is called; every list callback goes through listener?., so it does
     * nothing while this is null.
     */
    private var listener: FollowFansListner? = null

    /** Whose lists load: the "uid" the screen was opened with, the user's own when none is given. */
    private val uid = data?.getInt("uid", UserInfoManager.getUserId()) ?: UserInfoManager.getUserId()

    /**
     * 设置监听
     */
    fun setListener(listner: FollowFansListner) {
        listener = listner
    }



    /**
     * 我的粉丝
     */
    @SuppressLint("CheckResult")
    fun loadFansList(page: Int, size: Int) {
        // Asks for the fans of uid, which may be another user. Success runs onFansJustSuccess,
        // which sets each entry's concern flag before passing the list on.
        getRepo(FansFollowListReposity::class.java).getFansList(page, uid, size)
            .subscribe(this::onFansJustSuccess, this::onFansJustError)
    }


    /**
     * 我的关注
     */
    @SuppressLint("CheckResult")
    fun loadMyConcernList(page: Int, size: Int) {
        getRepo(FansFollowListReposity::class.java).getMyConcernList(page, uid, size)
            .subscribe(this::onJustSuccess, this::onJustError)
    }



    /**
     * @param model 关注另一个人
     */
    @SuppressLint("CheckResult")
    fun followUser(model: CpncernModel, type: String) {
        // The follower is always the logged-in user and the target is model.uid. The type string
        // is passed through unchanged.
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), type, model.uid, "")
            .map { it }
            .subscribe({ l: FollowResponse ->
                if (l.isYaMedals) {
                    // Sets the medal LiveData whenever the response has the flag, whether or not
                    // the follow itself succeeded.
                    showYaMedalsLiveData.value = Unit
                }
                if (l.isData) {
                    // The Boolean is true only when type is exactly "follow"; any other string
                    // gives false.
                    followLiveData.value = FollowWrap(model, type == "follow")
                }
            }, { t: Throwable ->
                t.printStackTrace()
                // The error is shown as a toast only if it has a message; an error with a null or
                // empty message is only printed.
                if (!TextUtils.isEmpty(t.message)) {
                    Toast.makeText(getApplication<Application>(), t.message!!, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Pairs the user that was acted on with whether the request was a follow (true) or any other
     * type (false).
     */
    class FollowWrap(val cpncernModel: CpncernModel, val type: Boolean)

    private fun onFansJustSuccess(data: CommonListResult<CpncernModel>) {
        data.data?.forEach {
            // Each fan's is_concern is set from isFollow, so the screen reads the same field in
            // both lists. Concern-list entries are passed on untouched. Nothing runs when data is
            // null.
            it.is_concern = it.isFollow
        }
        listener?.onSuccess(data.npi, data.data)
    }

    private fun onFansJustError(t: Throwable?) {
        listener?.onError()
    }

    private fun onJustSuccess(data: CommonListResult<CpncernModel>) {
        listener?.onSuccess(data.npi, data.data)
    }

    private fun onJustError(t: Throwable?) {
        listener?.onError()
    }

    /**
     * Created on first access, so an observer and the follow callback both get the same instance.
     */
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val followLiveData: MutableLiveData<FollowWrap> by lazy {
        MutableLiveData<FollowWrap>()
    }

    interface FollowFansListner {
        /**
         * 有数据刷新
         */
        fun onSuccess(npi: Int, data: List<CpncernModel>)


        /**
         * 加载失败
         */
        fun onError()
    }
}
