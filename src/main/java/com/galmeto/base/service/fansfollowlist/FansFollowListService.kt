/*
 * Declares two paged Retrofit form POSTs, one for fans and one for followed users. Both send the
 * same page, uid and size fields and parse into the same CommonListResult of CpncernModel.
 */
package com.galmeto.base.service.fansfollowlist

import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonListResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FansFollowListService {

    @FormUrlEncoded
    @POST("q100/getFansList")
    fun getFansList(@Field("page") page: Int, @Field("uid") uid: Int, @Field("size") size: Int): Observable<CommonListResult<CpncernModel>>

    @FormUrlEncoded
    @POST("q100/getMyConcernList")
    fun getMyConcernList(@Field("page") page: Int, @Field("uid") uid: Int, @Field("size") size: Int): Observable<CommonListResult<CpncernModel>>
}
