/*
 * Declares two form-encoded POSTs keyed by an Int uid. getUnReadSystemmsg's envelope holds a bare
 * String, which OfficialReposity passes on as text rather than as a number.
 */
package com.galmeto.base.service.official

import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OfficialService {

    @FormUrlEncoded
    @POST("q100/getOfficialLastMessage")
    fun getOfficialLastMessage(@Field("uid") uid: Int): Observable<CommonParseModel<OfficialMsgBean>>

    @FormUrlEncoded
    @POST("q100/getUnReadSystemmsg")
    fun getUnReadSystemmsg(@Field("uid") uid: Int): Observable<CommonParseModel<String>>
}
