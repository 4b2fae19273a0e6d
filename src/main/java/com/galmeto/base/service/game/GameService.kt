/*
 * Declares the Retrofit endpoints for turntable games and the intensify pot. Each is a
 * form-encoded POST under q100/, returning CommonParseModel for one result or CommonListResult for
 * a list. Int fields are sent as decimal text.
 */
package com.galmeto.base.service.game

import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.bean.GameTurnplate
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.TurnplateTechfit
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GameService {

    /**
     * All five fields are Ints, so swapping two arguments still compiles. Callers must keep
     * turnplateId, num, type, level and count in that order.
     */
    @FormUrlEncoded
    @POST("q100/buyTurnplate")
    fun buyTurnplate(@Field("turnplateId") turnplateId: Int, @Field("num") num: Int, @Field("type") type: Int, @Field("level") level: Int, @Field("count") count: Int): Observable<CommonParseModel<LuckyPanResult>>

    @FormUrlEncoded
    @POST("q100/getIntensifyPot")
    fun getIntensifyPot(@Field("uid") uid: Int): Observable<CommonListResult<FortifiedProp>>

    @FormUrlEncoded
    @POST("q100/setIntensifyPot")
    fun setIntensifyPot(@Field("uid") uid: Int, @Field("potId") potId: Int, @Field("num") num: Int, @Field("type") type: Int): Observable<CommonParseModel<FortifiedResult>>

    /**
     * Two overloads share this path. This one sends page, while the next sends uid alone and omits
     * the page field entirely.
     */
    @FormUrlEncoded
    @POST("q100/getTurnplateRecordLog")
    fun getTurnplateRecordLog(@Field("uid") uid: Int, @Field("page") page: Int): Observable<CommonListResult<LuckyRecord?>>

    /**
     * Entries are typed LuckyRecord?, so callers must allow null items in the list.
     */
    @FormUrlEncoded
    @POST("q100/getTurnplateRecordLog")
    fun getTurnplateRecordLog(@Field("uid") uid: Int): Observable<CommonListResult<LuckyRecord?>>

    /**
     * type is a String here, while the other type fields in this interface are Ints.
     */
    @FormUrlEncoded
    @POST("q100/getMopoints")
    fun getMopoints(@Field("uid") uid: Int, @Field("type") type: String): Observable<CommonParseModel<MopointsBean>>

    @FormUrlEncoded
    @POST("q100/getTurnplateTechfit")
    fun getTurnplateTechfit(@Field("uid") uid: Int): Observable<CommonParseModel<TurnplateTechfit>>

    @FormUrlEncoded
    @POST("q100/gameLevel")
    fun gameLevel(@Field("uid") uid: Int): Observable<CommonParseModel<GameTurnplate>>
}
