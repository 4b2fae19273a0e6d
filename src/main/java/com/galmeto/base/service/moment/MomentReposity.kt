package com.galmeto.base.service.moment

import com.galmeto.base.bean.CommentBean
import com.galmeto.base.bean.LastIdModel
import com.galmeto.base.bean.MomentCommentBean
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.MomentMsg
import com.galmeto.base.bean.MomentShare
import com.galmeto.base.bean.MomentVideo
import com.galmeto.base.bean.MomontLike
import com.galmeto.base.bean.ReplyBean
import com.galmeto.base.bean.SingMomentModel
import com.galmeto.base.bean.UnReadMomentMsg
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Moments (posts with photos or a video), their comments and replies, and the short videos.
 * Lists page by last_id: "0" asks for the first page, then the last_id of the previous page.
 */
class MomentReposity : BaseReposity<MomentService>() {

    fun shortVideo(last_id: String, uid: String): Observable<LastIdModel<MomentVideo>> =
        SimpleDataSource { apiService.shortVideo(last_id, uid).filterHttpCode() }.fetch()

    fun singleShortVideo(authid: String, uid: String): Observable<LastIdModel<MomentVideo>> =
        SimpleDataSource { apiService.singleShortVideo(authid, uid).filterHttpCode() }.fetch()

    fun shareMoment(uid: String, authid: String): Observable<MomentShare> =
        SimpleDataSource { apiService.shareMoment(uid, authid).filterHttpCode() }.fetch()

    /**
     * muid narrows the list to one user's moments ("" for all). filter is sent only when given.
     */
    fun momentList(topic: String, last_id: String, uid: String, muid: String, tag: String, from_type: String,
                   topic_sort: String, topicid: String, filter: String? = null): Observable<LastIdModel<MomentModel>> =
        SimpleDataSource {
            apiService.momentList(topic, last_id, uid, muid, tag, from_type, topic_sort, topicid, filter).filterHttpCode()
        }.fetch()

    /** momentList for the review build. */
    fun rwMomentList(topic: String, last_id: String, uid: String, muid: String, tag: String, from_type: String,
                     topic_sort: String, topicid: String): Observable<LastIdModel<MomentModel>> =
        SimpleDataSource {
            apiService.rwMomentList(topic, last_id, uid, muid, tag, from_type, topic_sort, topicid).filterHttpCode()
        }.fetch()

    fun reportMoment(uid: String, authid: String, reason: String): Observable<Any> =
        SimpleDataSource { apiService.reportMoment(uid, authid, reason).filterHttpCode() }.fetch()

    fun destroy(uid: String, authid: String): Observable<Any> =
        SimpleDataSource { apiService.destroy(uid, authid).filterHttpCode() }.fetch()

    /** type 1 likes the moment, 2 takes the like back. */
    fun momentLike(uid: String, authid: String, type: Int): Observable<MomontLike> =
        SimpleDataSource { apiService.momentLike(uid, authid, type).filterHttpCode() }.fetch()

    fun shareConfirm(uid: String, authid: String, authRandStr: String): Observable<MomentShareConfirm> =
        SimpleDataSource { apiService.shareConfirm(uid, authid, authRandStr).filterHttpCode() }.fetch()

    /** authids: the moments seen, comma-joined. */
    fun viewCount(authids: String): Observable<Any> =
        SimpleDataSource { apiService.viewCount(authids).filterHttpCode() }.fetch()

    fun comment(authid: String, uid: String, type: String, content: String): Observable<CommentBean> =
        SimpleDataSource { apiService.comment(authid, uid, type, content).filterHttpCode() }.fetch()

    /** A reply to comment cid. */
    fun reply(cid: String, content: String, uid: String): Observable<ReplyBean> =
        SimpleDataSource { apiService.reply(cid, content, uid).filterHttpCode() }.fetch()

    fun commentList(authid: String, uid: String, type: String, cid: String): Observable<MomentCommentBean> =
        SimpleDataSource { apiService.commentList(authid, uid, type, cid).filterHttpCode() }.fetch()

    fun replyList(cid: String, uid: String, cpi: String): Observable<List<ReplyBean>> =
        SimpleDataSource { apiService.replyList(cid, uid, cpi).listFilterHttpCode() }.fetch()

    fun singmoment(authid: String, uid: String): Observable<SingMomentModel> =
        SimpleDataSource { apiService.singmoment(authid, uid).filterHttpCode() }.fetch()

    /** Deletes a comment or a reply. */
    fun delcomment(id: String): Observable<MomentCommentDeleted> =
        SimpleDataSource { apiService.delcomment(id).filterHttpCode() }.fetch()

    /** Likes and comments on the user's moments; the envelope is kept for paging. */
    fun momentActivity(uid: String, cpi: String): Observable<CommonListResult<MomentMsg>> =
        SimpleDataSource { apiService.momentActivity(uid, cpi).listOnlyFilterHttpCode() }.fetch()

    /** Marks the moment messages read. */
    fun setRead(uid: String): Observable<Any> =
        SimpleDataSource { apiService.setRead(uid).filterHttpCode() }.fetch()

    /** action 1 likes comment id, 2 takes the like back. */
    fun commentLike(type: String, action: String, uid: String, id: String): Observable<Any> =
        SimpleDataSource { apiService.commentLike(type, action, uid, id).filterHttpCode() }.fetch()

    fun getUnreadInfo(uid: String): Observable<UnReadMomentMsg> =
        SimpleDataSource { apiService.getUnreadInfo(uid).filterHttpCode() }.fetch()
}
