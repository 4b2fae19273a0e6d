/*
 * A view model for a moment feed. It loads paged moment lists, topics, comments and replies
 * through repositories obtained with getRepo, and publishes each result into its own lazily
 * created LiveData. Likes, shares, reports, deletions and follows are sent the same way; some
 * report back through a LifeCircleCall callback instead. Each request subscribes to an Rx stream
 * and does not keep the returned Disposable. All four list loaders share one lastId cursor, so a
 * load with page 0 must come before any later page, and switching between loaders carries the
 * cursor across.
 */
package com.quararen.moment.dynamic

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

class DynamicVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {


    /**
     * The Lazy creates the LiveData on the first getter call, because the getter reads .value. It
     * receives pages from all four list loaders, and null when a load fails, so observers must
     * handle null.
     */
    private val momentLiveDataLazy = lazy { MutableLiveData<LastIdModel<MomentModel>>() }
    fun getMomentLiveData2() = momentLiveDataLazy.value


    /**
     * Set to the same MomentModel instance that was passed to delete, so observers can find the
     * removed item in their own list.
     */
    private val deleteLiveDataLazy = lazy { MutableLiveData<MomentModel>() }
    fun getDeleteLiveData2() = deleteLiveDataLazy.value

    private val topicListLiveDataLazy = lazy { MutableLiveData<List<TopicBean>>() }

    fun getTopicListLiveData2() = topicListLiveDataLazy.value


    private val momentLikeLazy = lazy { MutableLiveData<MomentLikeWrap>() }

    fun getMomentLike2() = momentLikeLazy.value


    /**
     * Exposed as a property rather than a getter function; loadComments writes to it.
     */
    private val commentListLiveDataLazy = lazy { MutableLiveData<MomentCommentBean>() }
    val commentListLiveData get() = commentListLiveDataLazy.value

    private val replyListLiveDataLazy = lazy { MutableLiveData<List<ReplyBean>>() }

    fun getReplyListLiveData2() = replyListLiveDataLazy.value

    private val commentLiveDataLazy = lazy { MutableLiveData<CommentBean>() }

    fun getCommentLiveData2() = commentLiveDataLazy.value

    private val replyLiveDataLazy = lazy { MutableLiveData<ReplyBean>() }

    fun getReplyLiveData2() = replyLiveDataLazy.value

    /**
     * Shared by addComment and addReply; it only ever carries the message of a server error with
     * code 5201.
     */
    private val commentErrorLiveDataLazy = lazy { MutableLiveData<String>() }

    fun getCommentErrorLiveData2() = commentErrorLiveDataLazy.value

    /**
     * Holds the followValue supplied by the caller of followUser2, not data from the server.
     */
    private val followLiveDataLazy = lazy { MutableLiveData<Int>() }

    fun getFollowLiveData3() = followLiveDataLazy.value

    /**
     * Follow results go here and cancel results go to the next LiveData; both hold response.isData
     * from baiduFollow.
     */
    private val baiduFollowLiveDataLazy = lazy { MutableLiveData<Boolean>() }

    fun getBaiduFollowLiveData2() = baiduFollowLiveDataLazy.value

    private val baiduCancelFollowLiveDataLazy = lazy { MutableLiveData<Boolean>() }

    fun getBaiduCancelFollowLiveData2() = baiduCancelFollowLiveDataLazy.value


    @SuppressLint("CheckResult")
    fun checkRecharge() {
        // Appending an empty string leaves the user id string unchanged. On success the flag is
        // written into the global ConstantCacha; on failure it is only printed.
        getRepo(RoomReposity::class.java).isRecharge(UserInfoManager.getUserId().toString() + "")
            .subscribe({
                ConstantCacha.isReCharge = it.isRecharge
            }, { it.printStackTrace() })
    }

    /**
     * Paging cursor taken from the last successful list response. The value "0" requests the first
     * page.
     */
    private var lastId = "0"

    @SuppressLint("CheckResult")
    fun loadMomentList(page: Int, from_type: String, topic: String = "", topic_sort: String = "", topicid: String = "") {
        // Page 0 always sends "0"; any other page number sends the stored cursor, so page works
        // only as a first-or-next flag. Example: page 0 sends "0" and the response's last_id "57"
        // is stored; page 1 then sends "57", and so would page 5.
        getRepo(MomentReposity::class.java).momentList(
            topic,
            if (page == 0) "0" else lastId,
            UserInfoManager.getUserId().toString(),
            "",
            "",
            from_type,
            topic_sort,
            topicid
        ).subscribe({
            // The cursor is stored before observers are notified, so a next-page request made
            // while they react already uses the new value.
            lastId = it.last_id
            getMomentLiveData2()?.value = it
        }, {
            it.printStackTrace()
            // On failure the cursor is left alone, so retrying the same page resends the same
            // cursor.
            getMomentLiveData2()?.value = null
        })
    }


    @SuppressLint("CheckResult")
    fun loadRwMomentList(
        page: Int,
        from_type: String,
        topic: String = "",
        topic_sort: String = "",
        topicid: String = ""
    ) {
        // Same flow as loadMomentList against the rwMomentList endpoint, sharing the same cursor.
        getRepo(MomentReposity::class.java).rwMomentList(
            topic,
            if (page == 0) "0" else lastId,
            UserInfoManager.getUserId().toString(),
            "",
            "",
            from_type,
            topic_sort,
            topicid
        ).subscribe({
            lastId = it.last_id
            getMomentLiveData2()?.value = it
        }, {
            it.printStackTrace()
            getMomentLiveData2()?.value = null
        })
    }

    /**
     * 同 loadMomentList，额外参数传 "1"
     */
    @SuppressLint("CheckResult")
    fun loadFilteredMomentList(
        page: Int,
        from_type: String,
        topic: String = "",
        topic_sort: String = "",
        topicid: String = ""
    ) {
        getRepo(MomentReposity::class.java).momentList(
            topic,
            if (page == 0) "0" else lastId,
            UserInfoManager.getUserId().toString(),
            "",
            "",
            from_type,
            topic_sort,
            topicid,
            "1"
        ).subscribe({
            lastId = it.last_id
            getMomentLiveData2()?.value = it
        }, {
            it.printStackTrace()
            getMomentLiveData2()?.value = null
        })
    }

    @SuppressLint("CheckResult")
    fun loadMomentListByMuid(
        page: Int,
        topic: String,
        muid: String,
        from_type: String,
        topic_sort: String,
        topicid: String
    ) {
        // The only loader that fills the fourth argument, with muid; the others send an empty
        // string there.
        getRepo(MomentReposity::class.java).momentList(
            topic,
            if (page == 0) "0" else lastId,
            UserInfoManager.getUserId().toString(),
            muid,
            "",
            from_type,
            topic_sort,
            topicid
        ).subscribe({
            lastId = it.last_id

            getMomentLiveData2()?.value = it
        }, {
            it.printStackTrace()
            getMomentLiveData2()?.value = null
        })
    }

    @SuppressLint("CheckResult")
    fun loadTopicList() {

        // On failure the LiveData is not updated; the error message is only toasted.
        getRepo(UserReposity::class.java).topicList(UserInfoManager.getUserId().toString()).subscribe({
            getTopicListLiveData2()?.value = it
        }, {
            it.printStackTrace()
            it.message?.asToast()
        })
    }

    @SuppressLint("CheckResult")
    fun reportMoment(momentModel: MomentModel, reason: String) {
        getRepo(MomentReposity::class.java).reportMoment(
            UserInfoManager.getUserId().toString(),
            momentModel.authid, reason
        ).subscribe({ "举报成功".asToast() }, {
            it.printStackTrace()
            // On an audit channel with IS_REVIEW_ANCHOR set, a failure shows the same toast as
            // success; otherwise the error message is toasted.
            if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
                "举报成功".asToast()
            } else {
                it.message?.asToast()
            }
        })
    }

    @SuppressLint("CheckResult")
    fun delete(momentModel: MomentModel) {
        // The model is posted only after the server accepts the deletion.
        getRepo(MomentReposity::class.java).destroy(UserInfoManager.getUserId().toString(), momentModel.authid)
            .subscribe({ getDeleteLiveData2()?.value = momentModel }, {
                it.printStackTrace()
                it.message?.asToast()
            })
    }


    @SuppressLint("CheckResult")
    fun likeMoment(momentModel: MomentModel, call: LifeCircleCall<MomentLikeWrap>) {
        // Toggles the current state: 1 is sent to like and 2 to unlike. The model is changed only
        // in the success handler.
        val like = !momentModel.isIs_like
        getRepo(MomentReposity::class.java).momentLike(
            UserInfoManager.getUserId().toString(),
            momentModel.authid, if (!like) 2 else 1
        ).subscribe({
            momentModel.isIs_like = like
            // heat_num is kept as a string, and null counts as "0". Example: heat_num "10" plus
            // addHeat "3" gives "13".
            momentModel.heat_num = (it.addHeat.toInt() + (momentModel.heat_num ?: "0").toInt()).toString()
            if (like) {
                // The like count is moved by one locally rather than reloaded from the server.
                momentModel.like_num = momentModel.like_num + 1
            } else {
                momentModel.like_num = momentModel.like_num - 1
            }
            call.onNext(MomentLikeWrap(momentModel, it))
        }, {
            it.printStackTrace()
            it.message?.asToast()
        }, {
            // Rx calls this completion handler only when the stream completes, not after an error,
            // so onFinish is not reached on the error path.
            call.onFinish()
        })
    }

    @SuppressLint("CheckResult")
    fun shareMoment(momentModel: MomentModel, call: LifeCircleCall<MomentShare>) {
        // The server's addHeat is added into the model's heat_num in the same way as in
        // likeMoment. The share response itself is passed to the callback.
        getRepo(MomentReposity::class.java).shareMoment(UserInfoManager.getUserId().toString(), momentModel.authid)
            .subscribe({ share ->
                momentModel.heat_num = (share.addHeat.toInt() + (momentModel.heat_num ?: "0").toInt()).toString()
                call.onNext(share)
            }, {
                it.printStackTrace()
                it.message?.asToast()
            }, {
                call.onFinish()
            })
    }

    @SuppressLint("CheckResult")
    fun confirmShare(momentModel: MomentModel, authRandStr: String, call: LifeCircleCall<MomentModel>) {
        // confirm.num is added to heat_num, and the same model instance is passed back to the
        // caller.
        getRepo(MomentReposity::class.java).shareConfirm(UserInfoManager.getUserId().toString(), momentModel.authid, authRandStr)
            .subscribe({ confirm ->
                momentModel.heat_num = (confirm.num.toInt() + (momentModel.heat_num ?: "0").toInt()).toString()

                call.onNext(momentModel)
            }, {
                it.printStackTrace()
                it.message?.asToast()
            }, {
                call.onFinish()
            })
    }

    @SuppressLint("CheckResult")
    fun countView(authids:String) {
        // The authids string is passed through as given; the response is ignored and errors are
        // only printed.
        getRepo(MomentReposity::class.java).viewCount(authids)
            .subscribe(
                {

                }, {
                    it.printStackTrace()
                }
            )
    }


    @SuppressLint("CheckResult")
    fun followUser2(isFollow: Boolean, uid: Int, followValue: Int) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (isFollow) "follow" else "cancel", uid.toString(), "")
            .map {
                // A response with a code other than CODE_OK is turned into a RenovaceException, so
                // it reaches the error handler and its message is toasted instead of being posted.
                if (CODE_OK != it.getCode()) {
                    throw RenovaceException(it.getCode(), it.getMessage())
                }
                it
            }
            .subscribe({
                getFollowLiveData3()?.value = followValue
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun baiduFollow(isFollow: Boolean, uid: Int) {
        // There is no check of the response code here: response.isData goes to the follow or the
        // cancel LiveData depending on isFollow, and errors are only printed.
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (isFollow) "follow" else "cancel", uid.toString(), "")
            .subscribe({ response ->
                if (isFollow) getBaiduFollowLiveData2()?.value = response.isData else getBaiduCancelFollowLiveData2()?.value = response.isData

            }, {
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun addComment(authId: String, content: String, type: String) {
        // The !! operator throws a NullPointerException when getUserInfo returns null, before any
        // request is made.
        getRepo(MomentReposity::class.java).comment(authId, UserInfoManager.getUserInfo()!!.uid, type, content)
            .subscribe({
                getCommentLiveData2()?.value = it
            }, {
                // Code 5201 goes to the comment-error LiveData for the screen to show. Any other
                // error has its message toasted.
                if (it is RenovaceException) {
                    if (it.code == 5201) {
                        getCommentErrorLiveData2()?.value = it.message
                    } else {
                        it.message?.asToast(getApplication())
                    }
                } else {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                }

            })
    }

    @SuppressLint("CheckResult")
    fun addReply(id: String, content: String) {
        // Errors are routed as in addComment; code 5201 goes to the comment-error LiveData that
        // both methods share.
        getRepo(MomentReposity::class.java).reply(id, content, UserInfoManager.getUserInfo()!!.uid)
            .subscribe({
                getReplyLiveData2()?.value = it
            }, {
                if (it is RenovaceException) {
                    if (it.code == 5201) {
                        getCommentErrorLiveData2()?.value = it.message
                    } else {
                        it.message?.asToast(getApplication())
                    }
                } else {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                }

            })
    }


    @SuppressLint("CheckResult")
    fun loadComments(authId: String, cid: String, type: String) {
        // cid is passed as the last argument, and the result replaces commentListLiveData.
        getRepo(MomentReposity::class.java).commentList(authId, UserInfoManager.getUserInfo()!!.uid, type, cid)
            .subscribe({
                commentListLiveData?.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun loadReplies(id: String, cpi: String) {
        // Needs user info, like addComment; the result replaces the reply list.
        getRepo(MomentReposity::class.java).replyList(id, UserInfoManager.getUserInfo()!!.uid, cpi)
            .subscribe({
                getReplyListLiveData2()?.value = it
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun loadSingleMoment(singleid: String,lifeCircleCall:LifeCircleCall<MomentModel?>) {
        // Each path calls onNext exactly once: with the first moment of the list, with null when
        // the list is empty, or with null on error before the toast. onFinish is not called here.
        getRepo(MomentReposity::class.java).singmoment(singleid, UserInfoManager.getUserId().toString())
            .subscribe({ model ->
                if(model.list.size>0) {
                    lifeCircleCall.onNext(model.list[0])
                } else {
                    lifeCircleCall.onNext(null)

                }

            }, { error ->
                lifeCircleCall.onNext(null)
                error.printStackTrace()
                error.message?.asToast()
            })
    }

    /**
     * Pairs the updated model with the server's like response, so the observer gets both in one
     * value.
     */
    class MomentLikeWrap(val momentModel: MomentModel, val momontLike: MomontLike)
}
