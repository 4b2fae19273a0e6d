/*
 * Declares the Retrofit endpoints behind GuildReposity for guilds: their info, members, admins,
 * applications and the group talk ban. Every call is a form-encoded POST under q100/, with single
 * results in CommonParseModel and lists in CommonListResult. uid is a String in the first two
 * calls and an Int wherever it appears after them, and organize_id is an Int or a String depending
 * on the call.
 */
package com.galmeto.base.service.guild

import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GuildService {

    @FormUrlEncoded
    @POST("q100/checkIsForbidden")
    fun checkIsForbidden(@Field("uid") uid: String): Observable<CommonParseModel<BannedTalkBean>>

    /**
     * type is sent as a free String, and nothing here restricts its value.
     */
    @FormUrlEncoded
    @POST("q100/leaveOrganizeMember")
    fun leaveOrganizeMember(@Field("uid") uid: String, @Field("leave_uid") leave_uid: String,
                            @Field("type") type: String): Observable<CommonParseModel<Any>>

    /**
     * forbiddenTalk and unforbiddenTalk send the same two fields to different paths. uid is an Int
     * and banned_uid is a String.
     */
    @FormUrlEncoded
    @POST("q100/forbiddenTalk")
    fun forbiddenTalk(@Field("uid") uid: Int, @Field("banned_uid") banned_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/unforbiddenTalk")
    fun unforbiddenTalk(@Field("uid") uid: Int, @Field("banned_uid") banned_uid: String): Observable<CommonParseModel<Any>>

    @FormUrlEncoded
    @POST("q100/getApplyList")
    fun getApplyList(@Field("uid") uid: Int): Observable<CommonListResult<ApplyMemberModel>>

    @FormUrlEncoded
    @POST("q100/setMessageRead")
    fun setMessageRead(@Field("uid") uid: Int): Observable<CommonParseModel<Any>>

    /**
     * Two overloads share this path and field key. Retrofit writes an Int field as its text, so
     * getOrganizeInfo(1, 7) and getOrganizeInfo(1, "7") send the same body. Only the parsed type
     * differs, and here it is ChatInforMationBean.
     */
    @FormUrlEncoded
    @POST("q100/getOrganizeInfo")
    fun getOrganizeInfo(@Field("uid") uid: Int, @Field("organize_id") organize_id: Int): Observable<CommonParseModel<ChatInforMationBean>>

    /**
     * Kotlin picks this overload when organize_id is a String, and the reply is read as
     * GuildInfoModel.
     */
    @FormUrlEncoded
    @POST("q100/getOrganizeInfo")
    fun getOrganizeInfo(@Field("uid") uid: Int, @Field("organize_id") organize_id: String): Observable<CommonParseModel<GuildInfoModel>>

    /**
     * organizeMemberList sends search and gets the whole model. searchMemberList sends search_uid
     * instead and gets a bare list of MemeberBean.
     */
    @FormUrlEncoded
    @POST("q100/organizeMemberList")
    fun organizeMemberList(@Field("uid") uid: Int, @Field("search") search: String,
                           @Field("cpi") cpi: String): Observable<CommonParseModel<GuildMemberListModel>>

    @FormUrlEncoded
    @POST("q100/searchMemberList")
    fun searchMemberList(@Field("uid") uid: Int, @Field("search_uid") search_uid: String,
                         @Field("cpi") cpi: String): Observable<CommonListResult<GuildMemberListModel.MemeberBean>>

    @FormUrlEncoded
    @POST("q100/addOrgAdmin")
    fun addOrgAdmin(@Field("uid") uid: Int, @Field("add_uid") add_uid: String): Observable<CommonParseModel<Any>>

    /**
     * uid and admin_uid are Ints, while del_uid is a String.
     */
    @FormUrlEncoded
    @POST("q100/delOrgMember")
    fun delOrgMember(@Field("uid") uid: Int, @Field("admin_uid") admin_uid: Int,
                     @Field("del_uid") del_uid: String): Observable<CommonParseModel<Any>>

    /**
     * Each call sends all four fields, so an edit resends name, cover and statement in full.
     */
    @FormUrlEncoded
    @POST("q100/editOrganizeDatum")
    fun editOrganizeDatum(@Field("uid") uid: Int, @Field("name") name: String, @Field("cover") cover: String,
                          @Field("statement") statement: String): Observable<CommonParseModel<CreateGuildModel>>

    @FormUrlEncoded
    @POST("q100/organizeList")
    fun organizeList(@Field("uid") uid: Int, @Field("search") search: String): Observable<CommonListResult<GuildListModel>>

    /**
     * This call adds an Int organize_id to the uid and search fields that organizeList sends.
     */
    @FormUrlEncoded
    @POST("q100/searchOrganize")
    fun searchOrganize(@Field("uid") uid: Int, @Field("organize_id") organize_id: Int,
                       @Field("search") search: String): Observable<CommonListResult<GuildListModel>>

    @FormUrlEncoded
    @POST("q100/organizeApply")
    fun organizeApply(@Field("uid") uid: Int, @Field("organize_id") organize_id: String): Observable<CommonParseModel<Any>>

    /**
     * This is the only call here without uid. It sends organize_id alone, as a String.
     */
    @FormUrlEncoded
    @POST("q100/organizeUserList")
    fun organizeUserList(@Field("organize_id") organize_id: String): Observable<CommonParseModel<AllGuildMemberBean>>
}
