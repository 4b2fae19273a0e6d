/*
 * Declares the Retrofit endpoints behind FanGroupReposity. Each is a form-encoded POST under q100/
 * that sends uid, and for one anchor's group auid, as Int fields. Single results come in
 * CommonParseModel and lists in CommonListResult, and the repository unwraps both.
 */
package com.galmeto.base.service.fanggroup

import com.galmeto.base.bean.ChatRoomListBean
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.FinishTask
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.MemberData
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.bean.RealLoveBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Int fields reach the server as decimal text, so uid 1024 becomes uid=1024.
 */
interface FanGroupService {

    /**
     * This is the only call here without uid. It is paged by page and pageSize alone.
     */
    @FormUrlEncoded
    @POST("q100/getAllFansTotalList")
    fun getAllFansTotalList(@Field("page") page: Int, @Field("pageSize") pageSize: Int): Observable<CommonParseModel<MemberData>>

    /**
     * The call takes uid alone, without auid.
     */
    @FormUrlEncoded
    @POST("q100/getHomeFansGroupPage")
    fun getHomeFansGroupPage(@Field("uid") uid: Int): Observable<CommonListResult<FanModelBean>>

    @FormUrlEncoded
    @POST("q100/goOutFanGroup")
    fun goOutFanGroup(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonParseModel<Any>>

    /**
     * The call is paged, yet the reply is one object rather than a list envelope.
     */
    @FormUrlEncoded
    @POST("q100/getFansGroupManagement")
    fun getFansGroupManagement(@Field("uid") uid: Int, @Field("auid") auid: Int, @Field("page") page: Int,
                               @Field("pageSize") pageSize: Int): Observable<CommonParseModel<ChatRoomListBean>>

    @FormUrlEncoded
    @POST("q100/getFansGroupTask")
    fun getFansGroupTask(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonListResult<GroupGoalBean>>

    @FormUrlEncoded
    @POST("q100/getFansTitleInfo")
    fun getFansTitleInfo(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonParseModel<RealLoveBean>>

    /**
     * task_id is an Int field sent alongside uid and auid.
     */
    @FormUrlEncoded
    @POST("q100/finishFansGroupTask")
    fun finishFansGroupTask(@Field("uid") uid: Int, @Field("auid") auid: Int,
                            @Field("task_id") task_id: Int): Observable<CommonParseModel<FinishTask>>

    @FormUrlEncoded
    @POST("q100/getFansGroupPrivilegePage")
    fun getFansGroupPrivilegePage(@Field("uid") uid: Int, @Field("auid") auid: Int): Observable<CommonListResult<PrivilegeBean>>

    /**
     * cpi and limit are String fields, not Ints.
     */
    @FormUrlEncoded
    @POST("q100/getFansMember")
    fun getFansMember(@Field("uid") uid: Int, @Field("auid") auid: Int, @Field("cpi") cpi: String,
                      @Field("limit") limit: String): Observable<CommonParseModel<FanMemberBean>>
}
