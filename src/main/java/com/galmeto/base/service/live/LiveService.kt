/*
 * Declares the live endpoints as a Retrofit interface. Every method is a form-encoded POST to a
 * relative q100 path, resolved against the Retrofit base URL. Each @Field parameter becomes one
 * key=value pair of the body, under the name in the annotation rather than the Kotlin parameter
 * name. Retrofit generates the implementation, so nothing is sent until the returned Observable is
 * subscribed, and each subscription sends the request again. Replies are parsed into
 * CommonParseModel<T> for a single object or CommonListResult<T> for a list of T.
 */
package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RaceBean
import com.galmeto.base.bean.RaceStartBean
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveService {

    /**
     * uid is an Int while the other three fields are Strings. Retrofit writes non-String field
     * values with toString(), so uid 42 goes out as uid=42, the same text a String would give.
     */
    @FormUrlEncoded
    @POST("q100/enterlive")
    fun getEntenModel(@Field("auid") auid: String, @Field("avRoomId") avRoomId: String, @Field("secret") secret: String,
                      @Field("uid") uid: Int): Observable<CommonParseModel<EntenModel>>

    /**
     * Posts to the groupManage path with page, auid, huid, type, action and uid keys. The list
     * items are left untyped as Any.
     */
    @FormUrlEncoded
    @POST("q100/groupManage")
    fun getGroupManage(@Field("page") page: Int, @Field("auid") auid: String, @Field("huid") huid: String,
                       @Field("type") type: String, @Field("action") action: String,
                       @Field("uid") uid: Int): Observable<CommonListResult<Any>>

    @FormUrlEncoded
    @POST("q100/liveList")
    fun liveList(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonListResult<LiveModel>>

    /**
     * Same keys and reply type as liveList on a separate path, so a caller can swap one for the
     * other without touching the parsing.
     */
    @FormUrlEncoded
    @POST("q100/rwLiveList")
    fun rwLiveList(@Field("uid") uid: String, @Field("type") type: String): Observable<CommonListResult<LiveModel>>

    @FormUrlEncoded
    @POST("q100/luckDexctxt")
    fun luckDexctxt(@Field("liverId") liverId: String): Observable<CommonParseModel<RaceStartBean>>

    @FormUrlEncoded
    @POST("q100/luckView")
    fun luckView(@Field("liverId") liverId: String): Observable<CommonParseModel<RaceBean>>

    /**
     * All six values are Strings, so numbers such as coin_num are sent exactly as the caller
     * formats them, for example "100".
     */
    @FormUrlEncoded
    @POST("q100/luckAnnounce")
    fun luckAnnounce(@Field("liverId") liverId: String, @Field("uid") uid: String, @Field("type_id") type_id: String,
                     @Field("coin_num") coin_num: String, @Field("grab_id") grab_id: String,
                     @Field("num_limit_id") num_limit_id: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getTjAnchorList")
    fun getTjAnchorList(@Field("liverId") liverId: String): Observable<CommonListResult<LiveModel>>

    @FormUrlEncoded
    @POST("q100/addClickFunctionNum")
    fun addClickFunctionNum(@Field("uid") uid: Int, @Field("funcName") funcName: String,
                            @Field("value") value: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getNewUserAnchorPush")
    fun getNewUserAnchorPush(@Field("uid") uid: Int): Observable<CommonListResult<LiveModel>>

    @FormUrlEncoded
    @POST("q100/liveGuanzhuList")
    fun liveGuanzhuList(@Field("uid") uid: String): Observable<CommonListResult<LiveModel>>

    @FormUrlEncoded
    @POST("q100/nearbyList")
    fun nearbyList(@Field("uid") uid: String, @Field("longitude") longitude: String,
                   @Field("latitude") latitude: String): Observable<CommonParseModel<NearAllBean>>

    /**
     * Same keys and NearAllBean reply as nearbyList. longitude and latitude are Strings, so the
     * caller's text, such as "116.40", is sent unchanged, with no rounding here.
     */
    @FormUrlEncoded
    @POST("q100/rwNewNearbyList")
    fun rwNewNearbyList(@Field("uid") uid: String, @Field("longitude") longitude: String,
                        @Field("latitude") latitude: String): Observable<CommonParseModel<NearAllBean>>

    @FormUrlEncoded
    @POST("q100/getHotLiveBanner")
    fun getHotLiveBanner(@Field("uid") uid: String): Observable<CommonListResult<BannerModel>>

    @FormUrlEncoded
    @POST("q100/setHideRank")
    fun setHideRank(@Field("uid") uid: Int, @Field("type") type: String, @Field("value") value: String): Observable<CommonParseModel<Any>>

    /**
     * Same three keys as setHideRank on its own path. Both leave the payload untyped as Any inside
     * the envelope.
     */
    @FormUrlEncoded
    @POST("q100/cancelHideRank")
    fun cancelHideRank(@Field("uid") uid: Int, @Field("type") type: String, @Field("value") value: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getRankingList")
    fun getRankingList(@Field("uid") uid: Int, @Field("posi") posi: String,
                       @Field("type") type: String): Observable<CommonListResult<RankingListModel>>

    /**
     * Unlike getRankingList, which lists RankingListModel items in a CommonListResult, this reply
     * is one PKRankModel object inside CommonParseModel.
     */
    @FormUrlEncoded
    @POST("q100/getPKRanking")
    fun getPKRanking(@Field("uid") uid: Int, @Field("type") type: String): Observable<CommonParseModel<PKRankModel>>
}
