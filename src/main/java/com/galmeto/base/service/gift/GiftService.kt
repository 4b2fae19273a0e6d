/*
 * Declares the Retrofit form-POST endpoints for gifts and backpack props, each returning an
 * Observable of a CommonParseModel or CommonListResult that GiftReposity then filters. Besides
 * Retrofit's own annotations, methods carry project markers. Every method except unit has
 * @RenovaceThread with a MAIN observe thread. allgrab uses @AutoApiWithCache and unit uses
 * @SpCache, while the rest use @AutoApi, some with filterCommonParseModel = false. The two useprop
 * methods share the path q101/useprop and differ only in the last form field, useNum or chooseId.
 */
package com.galmeto.base.service.gift

import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.annotation.AutoApiWithCache
import com.galmeto.annotation.SpCache
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.GrabPinganBean
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.RucksackBuyGrabResult
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GiftService {

    /**
     * 获取供他人使用的礼物列表(包裹礼物)
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("v5/qiyu500/otherGrabList")
    fun otherGrabList(@Field("uid") uid: Int): Observable<CommonParseModel<GiftModel?>>

    /**
     * 获取供他人使用的礼物列表(包裹道具)
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("v4/qiyu450/rucksack")
    fun rucksack(@Field("uid") uid: Int): Observable<CommonListResult<PackbackPropModel>>

    /**
     * 购买礼物
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("/q100/rucksackBuyGrab")
    fun rucksackBuyGrab(@Field("uid") uid: Int, @Field("auid") auid: String,
                        @Field("grabid") grabid: Int, @Field("num") num: Int,
                        @Field("room_uid") room_uid: String, @Field("order_num") order_num: Int,
                        @Field("send_auids") send_auids: String, @Field("camp") camp: Int): Observable<CommonParseModel<RucksackBuyGrabResult>>

    /**
     * 占位接口
     */
    @SpCache
    fun unit(@Field("uid") uid: Int): Observable<CommonParseModel<Unit>>

    /**
     * 使用对应的道具(指定指定用户)
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("q101/useprop")
    fun useprop(@Field("uid") uid: Int, @Field("auid") auid: String,
                @Field("prid") prid: Int, @Field("useNum") useNum: Int): Observable<CommonParseModel<PackPropBean>>

    /**
     * 使用对应的道具(不指定指定用户)
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi
    @FormUrlEncoded
    @POST("q101/useprop")
    fun useprop(@Field("uid") uid: Int, @Field("auid") auid: String,
                @Field("prid") prid: Int, @Field("chooseId") chooseId: String): Observable<CommonParseModel<PackPropBean?>>

    /**
     * 视频房买雷指绘文字礼物接口
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("q100/kmvideobuygrab")
    fun kmvideobuygrab(@Field("from_type") from_type: String, @Field("uid") uid: Int,
                       @Field("auid") receiveId: String?, @Field("grabid") giftId: String?,
                       @Field("authid") authid: String?): Observable<CommonParseModel<GiftAnimationModel.DataBean?>?>


    /**
     * 选择安抚礼物选项
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @AutoApi(filterCommonParseModel = false)
    @FormUrlEncoded
    @POST("v5/qiyu550/chooseSafetyGrab")
    fun chooseSafetyGrab(@Field("prid") prid: String): Observable<CommonParseModel<GrabPinganBean?>>


    /**
     * 房间内、离线消息特效礼物列表
     */
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    @FormUrlEncoded
    @POST("v5/qiyu540/allgrab")
    @AutoApiWithCache(providerKey = "GiftModelProvide")
    fun allgrab(@Field("uid") uid: Int, @Field("auid") auid: String, @Field("user_type") user_type: String): Observable<CommonParseModel<NewGiftModel>>
}
