/*
 * Declares the Retrofit endpoints that SearchReposity calls. There are two GET requests that send
 * uid as a query parameter and one form-encoded POST that sends uid and kws as fields. Every
 * method returns an Observable of CommonListResult<SearchModel> and carries the same
 * RenovaceThread and AutoApi annotations.
 */
package com.galmeto.base.service.search

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.bean.common.CommonListResult

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchService {
    /**
     * 推荐语言开播主播
     */
    @GET("/q100/searchintlis")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchRecommendedAnchor(@Query("uid") uid: Int): Observable<CommonListResult<SearchModel>>

    /**
     * 认证语言开播主播
     */
    @GET("/q100/rwsearchintlis")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchRwRecommendedAnchor(@Query("uid") uid: Int): Observable<CommonListResult<SearchModel>>

    /**
     * 搜索服务
     * @param uid 当前用户 uid
     * @param kws 用户搜索的ID
     */
    @FormUrlEncoded
    @POST("/q100/search")
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    fun searchResult(@Field("uid") uid: Int, @Field("kws") kws: String): Observable<CommonListResult<SearchModel>>
}
