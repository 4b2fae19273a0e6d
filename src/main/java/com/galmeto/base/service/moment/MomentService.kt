/*
 * Declares the moment endpoints as form-encoded POSTs, and MomentReposity wraps every one of them.
 * Most replies come as CommonParseModel<T>, which MomentReposity unwraps with filterHttpCode. The
 * two CommonListResult replies are handled differently: replyList is reduced to a plain List, and
 * momentActivity is kept whole. Moment and short-video pages parse into LastIdModel and are
 * requested through a last_id field.
 */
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
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MomentService {

    /**
     * shortVideo and singleShortVideo both reply with LastIdModel<MomentVideo>, so a lookup by
     * authid arrives in the same paged shape as a page fetched by last_id.
     */
    @FormUrlEncoded
    @POST("q100/shortVideo")
    fun shortVideo(@Field("last_id") last_id: String, @Field("uid") uid: String): Observable<CommonParseModel<LastIdModel<MomentVideo>>>

    @FormUrlEncoded
    @POST("q100/singleShortVideo")
    fun singleShortVideo(@Field("authid") authid: String, @Field("uid") uid: String): Observable<CommonParseModel<LastIdModel<MomentVideo>>>

    @FormUrlEncoded
    @POST("q100/shareMoment")
    fun shareMoment(@Field("uid") uid: String, @Field("authid") authid: String): Observable<CommonParseModel<MomentShare>>

    /**
     * filter is the only nullable field in this interface. When it is null, Retrofit drops the key
     * from the body, so a null filter and an absent filter look the same to the server.
     */
    @FormUrlEncoded
    @POST("q100/momentList")
    fun momentList(@Field("topic") topic: String, @Field("last_id") last_id: String, @Field("uid") uid: String,
                   @Field("muid") muid: String, @Field("tag") tag: String, @Field("from_type") from_type: String,
                   @Field("topic_sort") topic_sort: String, @Field("topicid") topicid: String,
                   @Field("filter") filter: String?): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    /**
     * Same keys as momentList minus filter, so no filter value can reach this path.
     */
    @FormUrlEncoded
    @POST("q100/rwMomentList")
    fun rwMomentList(@Field("topic") topic: String, @Field("last_id") last_id: String, @Field("uid") uid: String,
                     @Field("muid") muid: String, @Field("tag") tag: String, @Field("from_type") from_type: String,
                     @Field("topic_sort") topic_sort: String,
                     @Field("topicid") topicid: String): Observable<CommonParseModel<LastIdModel<MomentModel>>>

    @FormUrlEncoded
    @POST("q100/reportMoment")
    fun reportMoment(@Field("uid") uid: String, @Field("authid") authid: String, @Field("reason") reason: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/destroy")
    fun destroy(@Field("uid") uid: String, @Field("authid") authid: String): Observable<CommonParseModel<Any>>

    /**
     * type is an Int here while commentLike's action is a String. Both go out as the same decimal
     * text, so 1 and "1" are equivalent on the wire.
     */
    @FormUrlEncoded
    @POST("q100/momentLike")
    fun momentLike(@Field("uid") uid: String, @Field("authid") authid: String, @Field("type") type: Int): Observable<CommonParseModel<MomontLike>>

    @FormUrlEncoded
    @POST("q100/shareConfirm")
    fun shareConfirm(@Field("uid") uid: String, @Field("authid") authid: String,
                     @Field("authRandStr") authRandStr: String): Observable<CommonParseModel<MomentShareConfirm>>

    /**
     * One request covers every moment named in authids, rather than one request per moment.
     */
    @FormUrlEncoded
    @POST("q100/viewCount")
    fun viewCount(@Field("authids") authids: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/comment")
    fun comment(@Field("authid") authid: String, @Field("uid") uid: String, @Field("type") type: String,
                @Field("content") content: String): Observable<CommonParseModel<CommentBean>>

    @FormUrlEncoded
    @POST("q100/reply")
    fun reply(@Field("cid") cid: String, @Field("content") content: String, @Field("uid") uid: String): Observable<CommonParseModel<ReplyBean>>

    @FormUrlEncoded
    @POST("q100/commentList")
    fun commentList(@Field("authid") authid: String, @Field("uid") uid: String, @Field("type") type: String,
                    @Field("cid") cid: String): Observable<CommonParseModel<MomentCommentBean>>

    /**
     * A list reply in CommonListResult. MomentReposity.replyList unwraps it with
     * listFilterHttpCode into a List<ReplyBean>, dropping the envelope.
     */
    @FormUrlEncoded
    @POST("q100/replyList")
    fun replyList(@Field("cid") cid: String, @Field("uid") uid: String, @Field("cpi") cpi: String): Observable<CommonListResult<ReplyBean>>

    @FormUrlEncoded
    @POST("q100/singmoment")
    fun singmoment(@Field("authid") authid: String, @Field("uid") uid: String): Observable<CommonParseModel<SingMomentModel>>

    /**
     * Sends only the id, with no uid or authid; the reply carries a MomentCommentDeleted.
     */
    @FormUrlEncoded
    @POST("q100/delcomment")
    fun delcomment(@Field("id") id: String): Observable<CommonParseModel<MomentCommentDeleted>>

    /**
     * Same CommonListResult envelope as replyList, but MomentReposity keeps it whole through
     * listOnlyFilterHttpCode instead of reducing it to a list.
     */
    @FormUrlEncoded
    @POST("q100/momentActivity")
    fun momentActivity(@Field("uid") uid: String, @Field("cpi") cpi: String): Observable<CommonListResult<MomentMsg>>

    @FormUrlEncoded
    @POST("q100/setRead")
    fun setRead(@Field("uid") uid: String): Observable<CommonParseModel<Any>>

    /**
     * Unlike momentLike, every key here is a String, and the target is sent as id rather than
     * authid.
     */
    @FormUrlEncoded
    @POST("q100/commentLike")
    fun commentLike(@Field("type") type: String, @Field("action") action: String, @Field("uid") uid: String,
                    @Field("id") id: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getUnreadInfo")
    fun getUnreadInfo(@Field("uid") uid: String): Observable<CommonParseModel<UnReadMomentMsg>>
}
