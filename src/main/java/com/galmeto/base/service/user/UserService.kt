package com.galmeto.base.service.user

import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {

    @FormUrlEncoded
    @POST("q100/sendSms")
    fun sendSms(@Field("cellphone") cellphone: String, @Field("type") type: String): Observable<CommonParseModel<SmsResult>>

    @FormUrlEncoded
    @POST("q100/userHomePage")
    fun userHomePage(@Field("auid") auid: Int, @Field("uid") uid: Int): Observable<CommonParseModel<UserHomePageModel>>
}
