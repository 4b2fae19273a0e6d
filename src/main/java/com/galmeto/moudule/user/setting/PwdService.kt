package com.galmeto.moudule.user.setting

import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The password endpoints of the account screens: change with the old password, or reset with an
 * SMS code sent to the bound phone.
 */
interface PwdService {

    @FormUrlEncoded
    @POST("q100/modifyPwd")
    fun modifyPwd(@Field("uid") uid: String, @Field("oldpwd") oldPwd: String,
                  @Field("newpwd") newPwd: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/resetPwd")
    fun resetPwd(@Field("cellphone") cellphone: String, @Field("code") code: String,
                 @Field("smsid") smsid: String, @Field("newpwd") newPwd: String): Observable<CommonParseModel<Any>>
}
