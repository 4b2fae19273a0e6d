/*
 * Declares four form-encoded POST endpoints. The two picture lists return
 * CommonListResult<PictureBean>, while setRedHeart and optionBlackList return an untyped
 * CommonParseModel<Any>.
 */
package com.galmeto.base.service.recommend

import com.galmeto.base.bean.PictureBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RecommendService {

    @FormUrlEncoded
    @POST("q100/getPictureList_Photo")
    fun getPictureList_Photo(@Field("uid") uid: String, @Field("type") type: String, @Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<CommonListResult<PictureBean>>

    /**
     * Same four String keys and reply type as getPictureList_Photo on a separate path, so
     * switching between them needs no change to parsing.
     */
    @FormUrlEncoded
    @POST("q100/getPictureList")
    fun getPictureList(@Field("uid") uid: String, @Field("type") type: String, @Field("longitude") longitude: String, @Field("latitude") latitude: String): Observable<CommonListResult<PictureBean>>

    @FormUrlEncoded
    @POST("q100/setRedHeart")
    fun setRedHeart(@Field("uid") uid: String, @Field("type") type: String, @Field("action") action: String, @Field("id") id: String): Observable<CommonParseModel<Any>>

    /**
     * uid and buid are Ints sent as decimal text, unlike the String uid of the other three
     * methods; command goes out as given.
     */
    @FormUrlEncoded
    @POST("q100/optionBlackList")
    fun optionBlackList(@Field("uid") uid: Int, @Field("buid") buid: Int, @Field("command") command: String): Observable<CommonParseModel<Any>>
}
