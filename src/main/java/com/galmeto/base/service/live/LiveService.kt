package com.galmeto.base.service.live

import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveService {

    @FormUrlEncoded
    @POST("q100/enterlive")
    fun getEntenModel(@Field("auid") auid: String, @Field("avRoomId") avRoomId: String, @Field("secret") secret: String,
                      @Field("uid") uid: Int): Observable<CommonParseModel<EntenModel>>

    @FormUrlEncoded
    @POST("q100/groupManage")
    fun getGroupManage(@Field("page") page: Int, @Field("auid") auid: String, @Field("huid") huid: String,
                       @Field("type") type: String, @Field("action") action: String,
                       @Field("uid") uid: Int): Observable<CommonListResult<Any>>
}
