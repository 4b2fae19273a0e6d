/*
 * Runs the network actions of a small-video screen through repositories: entering a video,
 * following its author, liking, setting a red heart, sharing, reporting, blacklisting, and
 * fetching pictures and config switches. Each method subscribes to one repository call. The result
 * either changes the SmallVideoWrap it was given and returns that wrap through a callback, or is
 * posted to one of the LiveData fields for observers. Follow and like both read
 * smallVideoWrap.enterVideo, so enterVideo should run first to fill it; follow dereferences it
 * with !! and throws if it is still null.
 */
package com.galmeto.imglist.video

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.PictureBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.VideoShare
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.recommend.RecommendReposity
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class VideoVm(application: Application) : BaseViewModel(application) {
    /**
     * Holds the status argument of the last successful setRedHeart call, not a value from the
     * server.
     */
    var redHeartLiveData = MutableLiveData<Int>()
    val shareLiveData by lazy { MutableLiveData<VideoShare>() }
    var pictureListLiveData = MutableLiveData<List<PictureBean>>()
    /**
     * addToBlackList posts its status argument here on success and to blackListErrorLiveData on
     * failure, so observers can tell which outcome belongs to which status.
     */
    var blackListAddLiveData = MutableLiveData<Int>()
    var blackListErrorLiveData = MutableLiveData<Int>()
    /**
     * Filled by getSwitchs with the server answer for the hotTopLock switch; lazy creates it on
     * first access.
     */
    val xiaobaoSwitchLiveData by lazy { MutableLiveData<Switch?>() }
    val isRechargeLiveData by lazy { MutableLiveData<IsRechargeModel?>() }

    /**
     * Fetches this viewer's state for the video, keyed by current user id, author id and video id.
     * It stores that state in enterVideo and passes the same wrap to call. On failure call never
     * runs and only a toast of the message is shown.
     */
    @SuppressLint("CheckResult")
    fun enterVideo(smallVideoWrap: SmallVideoWrap, call: (SmallVideoWrap) -> Unit) {
        ReposityManager.getInstance().getRepo(UserReposity::class.java)
            .enterVideo(
                UserInfoManager.getUserId().toString(),
                smallVideoWrap.photoOrVideoBeen.userId,
                smallVideoWrap.photoOrVideoBeen.videoId
            )
            .subscribe(
                Consumer { data ->
                    smallVideoWrap.enterVideo = data
                    call.invoke(smallVideoWrap)
                },
                Consumer { throwable ->
                    throwable.printStackTrace()
                    throwable?.message?.asToast()
                })
    }

    @SuppressLint("CheckResult")
    fun follow(smallVideoWrap: SmallVideoWrap, call: (SmallVideoWrap) -> Unit) {
        // isFollowed == 1 means already following, so the request sends cancel; any other value,
        // such as 0, sends follow.
        val isFollow = smallVideoWrap.enterVideo!!.isFollowed != 1
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (isFollow) "follow" else "cancel", smallVideoWrap.photoOrVideoBeen.userId, "")
            .map<FollowResponse> { response: FollowResponse ->
                if (CODE_OK != response.code) {
                    // A non-OK code is turned into an exception so it reaches the error consumer
                    // and its toast instead of the success path.
                    throw RenovaceException(response.code, response.message)
                }
                response
            }
            .subscribe(
                Consumer<FollowResponse?> { response2: FollowResponse? ->
                    if (response2!!.isData) {
                        // Flips the flag locally only when the response's isData is true; 1
                        // becomes 0 and any other value becomes 1.
                        smallVideoWrap.enterVideo!!.isFollowed = if (smallVideoWrap.enterVideo!!.isFollowed == 1) 0 else 1
                        call.invoke(smallVideoWrap)
                    }
                },
                Consumer<Throwable?> { throwable: Throwable? ->
                    throwable!!.printStackTrace()
                    throwable.message?.asToast(getApplication<Application>())
                })
    }

    @SuppressLint("CheckResult")
    fun fcLikeOrUnlike(smallVideoWrap: SmallVideoWrap, isLike: Boolean, call: (SmallVideoWrap) -> Unit) {
        // Sends 1 for like and 2 for unlike, then updates the cached enterVideo counts without
        // refetching them.
        getRepo(UserReposity::class.java)
            .likeVideo(UserInfoManager.getUserId().toString(), if (isLike) 1 else 2, smallVideoWrap.photoOrVideoBeen.videoId)
            .subscribe(
                Consumer<MomontLike> {
                    // When enterVideo is null nothing is changed, but call still runs with the
                    // wrap.
                    smallVideoWrap.enterVideo?.let { f ->
                        val num = f.like_num ?: 0
                        f.isLiked = if (isLike) 1 else 0
                        f.like_num = if (isLike) num + 1 else num - 1
                    }
                    call.invoke(smallVideoWrap)
                },
                Consumer { throwable ->
                    throwable?.message?.asToast()
                    throwable.printStackTrace()
                })
    }

    fun setRedHeart(uid: String, type: String, action: String, id: String, status: Int, smallVideoWrap: SmallVideoWrap, call: (SmallVideoWrap) -> Unit) {
        getRepo(RecommendReposity::class.java)
            .setRedHeart(uid, type, action, id)
            .subscribe(
                Consumer {
                    // The status is posted before the wrap is changed, so observers of
                    // redHeartLiveData run first.
                    redHeartLiveData.value = status
                    // Only the action string "2" counts as an unlike; any other action sets
                    // isLiked to 1.
                    val isLike = action != "2"
                    smallVideoWrap.enterVideo?.let { v ->
                        v.isLiked = if (isLike) 1 else 0
                    }
                    call.invoke(smallVideoWrap)
                },
                Consumer { throwable ->
                    throwable.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun share(id: String) {
        // Posts the share payload to shareLiveData for the view to use; errors show only a toast.
        getRepo(UserReposity::class.java)
            .shareVideo(UserInfoManager.getUserId().toString(), id)
            .subscribe(
                Consumer { data ->
                    shareLiveData.value = data
                },
                Consumer { throwable ->
                    throwable?.message?.asToast()
                    throwable.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun reportVideo(photoOrVideoBeen: IsmallVideoPlayAble, reason: String) {
        // The report target type is fixed to video. Success shows a fixed toast text and failure
        // shows the exception message.
        getRepo(UserReposity::class.java)
            .reportVideo(
                UserInfoManager.getUserId(), photoOrVideoBeen.userId, reason,
                "video", photoOrVideoBeen.videoId
            )
            .subscribe(
                Consumer {
                    "举报成功".asToast(getApplication<Application>())
                },
                Consumer { it ->
                    it.message?.asToast(getApplication<Application>())
                    it.printStackTrace()
                })
    }

    fun getAnchorPicture(type: String, longitude: String, latitude: String) {
        // The user id is turned into a string by concatenation. On error pictureListLiveData keeps
        // its last value.
        getRepo(RecommendReposity::class.java)
            .getPictureList("" + UserInfoManager.getUserId(), type, longitude, latitude)
            .subscribe(
                Consumer { list -> pictureListLiveData.value = list },
                Consumer { throwable ->
                    throwable.printStackTrace()
                })
    }

    fun addToBlackList(targetId: Int, status: Int) {
        // The operation is always add; the status is echoed to one of the two blacklist LiveData
        // fields.
        getRepo(RecommendReposity::class.java)
            .optionBlackList(UserInfoManager.getUserId(), targetId, "add")
            .subscribe(
                Consumer { blackListAddLiveData.value = status },
                Consumer { throwable ->
                    blackListErrorLiveData.value = status
                    throwable.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun getSwitchs() {
        // Requests the hotTopLock switch and sends the app version code as a string with the user
        // id.
        getRepo(ConfigReposity::class.java)
            .getSwitchs(UserInfoManager.getUserId(), "hotTopLock", AppUtil.getVersionCode(AppCache.getContext()).toString())
            .subscribe(
                { result -> xiaobaoSwitchLiveData.value = result },
                { throwable -> throwable.printStackTrace() })
    }


    @SuppressLint("CheckResult")
    fun isRecharge() {
        // Posts the recharge model, which may be null, to isRechargeLiveData; errors are only
        // printed.
        getRepo(ConfigReposity::class.java)
            .isRecharge(UserInfoManager.getUserId())
            .subscribe(
                { result -> isRechargeLiveData.value = result },
                { throwable -> throwable.printStackTrace() })
    }
}
