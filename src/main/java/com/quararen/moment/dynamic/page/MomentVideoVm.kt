/*
 * Backs a short-video feed by fetching pages of videos, a single video, follow and like toggles,
 * and share data from repositories, always sending the current user id. Feed pages go out through
 * momentVideoLiveData, and the other calls answer through caller-supplied callbacks. Each
 * successful page overwrites lastId, so page loads must run in order. Follow and like results
 * change the passed MomentVideo in place before returning it.
 */
package com.quararen.moment.dynamic.page

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity

class MomentVideoVm(application: Application) : BaseViewModel(application, null) {

    val momentVideoLiveData: MutableLiveData<LastIdModel<MomentVideo>> by lazy {
        MutableLiveData<LastIdModel<MomentVideo>>()
    }

    private var lastId = "0"

    @SuppressLint("CheckResult")
    fun loadShortVideos(count: Int) {
        // A count of 0 restarts the feed with cursor "0"; any other count continues from the
        // lastId of the previous page.
        getRepo(MomentReposity::class.java).shortVideo(if (count == 0) "0" else lastId, UserInfoManager.getUserId().toString()).subscribe({

            lastId = it.last_id

            momentVideoLiveData.value = it
        }, {

            it.printStackTrace()
            // Observers receive null on failure, so they must handle null as well as a page.
            momentVideoLiveData.value = null
        })
    }

    @SuppressLint("CheckResult")
    fun singleShortVideo(authid: String, lifeCircleCall: LifeCircleCall<MomentVideo?>) {
        getRepo(MomentReposity::class.java).singleShortVideo(authid, UserInfoManager.getUserId().toString())
                .subscribe({
                    // Only the first entry of the returned list is passed on.
                    lifeCircleCall.onNext(it.list[0])
                }, {

                    // Callers get null on failure; onFinish is not called on this path.
                    lifeCircleCall.onNext(null)
                    it.printStackTrace()
                    it.message?.asToast()
                }, {
                    lifeCircleCall.onFinish()
                })
    }


    @SuppressLint("CheckResult")
    fun follow(smallVideoWrap: MomentVideo, call: ((MomentVideo) -> Unit)) {

        // The action sent is the inverse of the current state: "follow" when not followed,
        // otherwise "cancel".
        val followType = !smallVideoWrap.isIs_follow
        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(),
                if (followType) "follow" else "cancel", smallVideoWrap.uid, "").map {
            when (it.code) {
                CODE_OK -> {
                    it
                }
                else -> {
                    // Any code other than CODE_OK is turned into an error so that it reaches the
                    // toast handler instead of the success branch.
                    throw RenovaceException(it.code, it.message)
                }
            }
        }.subscribe({
            // The flag flips and the callback fires only when isData is true; otherwise the caller
            // hears nothing.
            if (it.isData) {
                smallVideoWrap.isIs_follow = !smallVideoWrap.isIs_follow
                call(smallVideoWrap)
            }
        }, {
            it.printStackTrace()
            it.message?.asToast(getApplication())
        })
    }


    @SuppressLint("CheckResult")
    fun fcLikeOrUnlike(smallVideoWrap: MomentVideo, like: Boolean, call: ((MomentVideo, MomontLike) -> Unit)) {

        // A like is sent as 1 and an unlike as 2.
        getRepo(UserReposity::class.java).likeVideo(UserInfoManager.getUserId().toString(), if (like) 1 else 2, smallVideoWrap.id).subscribe({
            val curLikeCount = smallVideoWrap.like_num

            smallVideoWrap.apply {
                isIs_star = !isIs_star
                // For example, a like_num of 10 becomes 11 on a like and 9 on an unlike.
                like_num = if (like) curLikeCount + 1 else curLikeCount - 1
            }

            call(smallVideoWrap, it)
        }, {
            it?.message?.asToast()
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun momentShare(momentModel: MomentVideo, call: LifeCircleCall<MomentShare>) {

        getRepo(MomentReposity::class.java).shareMoment(UserInfoManager.getUserId().toString(), momentModel.id).subscribe({
            call.onNext(it)
        }, {

            it.printStackTrace()
            it.message?.asToast()
        }, {
            // onFinish runs only on completion, not after an error.
            call.onFinish()
        })
    }


    @SuppressLint("CheckResult")
    fun shareShortVideo(id: String, call: LifeCircleCall<VideoShare>) {

        // This call never invokes onFinish, even on success.
        getRepo(UserReposity::class.java).shareVideo(UserInfoManager.getUserId().toString(), id).subscribe({
            call.onNext(it)
        }, {
            it?.message?.asToast()

            it.printStackTrace()
        })
    }
}
