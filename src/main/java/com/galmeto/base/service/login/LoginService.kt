/*
 * Declares the six login endpoints as form-encoded POSTs whose replies all parse into
 * CommonParseModel<LoginModel>; LoginReposity wraps each one and unwraps the envelope.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {

    @FormUrlEncoded
    @POST("q100/autoLogin")
    fun autoLogin(@Field("uid") uid: Int): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("q100/openclientlogin")
    fun openclientlogin(@Field("referer") referer: String, @Field("id") id: String, @Field("name") name: String?,
                        @Field("headimgurl") headimgurl: String?, @Field("sex") sex: String?,
                        @Field("watchTime") watchTime: Long, @Field("ouid") ouid: String,
                        @Field("openid") openid: String?): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("q100/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String,
              @Field("ouid") ouid: String): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("q100/loginByCode")
    fun loginByCode(@Field("phone") phone: String, @Field("code") code: String, @Field("smsid") smsid: String,
                    @Field("ouid") ouid: String): Observable<CommonParseModel<LoginModel>>

    @FormUrlEncoded
    @POST("q100/onekeylogin")
    fun onekeylogin(@Field("appId") appId: String, @Field("appKey") appKey: String,
                    @Field("accessToken") accessToken: String, @Field("ouid") ouid: String): Observable<CommonParseModel<LoginModel>>

    /**
     * Like autoLogin, touristLogin sends no ouid, while the other four login paths all carry one;
     * it sends app, uuid and channel instead.
     */
    @FormUrlEncoded
    @POST("q100/touristLogin")
    fun touristLogin(@Field("app") app: String, @Field("uuid") uuid: String,
                     @Field("channel") channel: String): Observable<CommonParseModel<LoginModel>>
}
