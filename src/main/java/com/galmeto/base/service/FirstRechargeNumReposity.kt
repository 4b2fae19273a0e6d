/*
 * Asks the server how many users took the first-recharge offer. The repository wraps the one
 * Retrofit call of FirstRechargeNumService in SimpleDataSource and returns the result with its
 * full envelope.
 */
package com.galmeto.base.service

import com.galmeto.base.bean.FirstRechargeModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The first-recharge offer's count of today's takers (the whole answer, code and data).
 */
class FirstRechargeNumReposity : BaseReposity<FirstRechargeNumService>() {
    /**
     * No filterHttpCode step is applied here, so the envelope's code reaches callers, and they
     * must check it themselves.
     */
    fun getFirstNum(uid: String): Observable<CommonParseModel<FirstRechargeModel>> =
        SimpleDataSource { apiService.getFirstNum(uid) }.fetch()
}

interface FirstRechargeNumService {
    @FormUrlEncoded
    @POST("q100/getFirstNum")
    fun getFirstNum(@Field("uid") uid: String): Observable<CommonParseModel<FirstRechargeModel>>
}
