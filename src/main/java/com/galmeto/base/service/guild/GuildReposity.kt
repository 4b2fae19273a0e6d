package com.galmeto.base.service.guild

import com.galmeto.base.CreateGuildModel
import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.bean.ChatInforMationBean
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Guilds (organizes): their info, members, admins, applications and the talk ban.
 */
class GuildReposity : BaseReposity<GuildService>() {

    /** Whether user uid is banned from talking in the guild group, and for how long. */
    fun checkIsForbidden(uid: String): Observable<BannedTalkBean> =
        SimpleDataSource { apiService.checkIsForbidden(uid).filterHttpCode() }.fetch()

    /** uid sends member leave_uid out; type is "organize". */
    fun leaveOrganizeMember(uid: String, leave_uid: String, type: String): Observable<Any> =
        SimpleDataSource { apiService.leaveOrganizeMember(uid, leave_uid, type).filterHttpCode() }.fetch()

    /** uid (the anchor or a manager) bans banned_uid from talking in the group chat. */
    fun forbiddenTalk(uid: Int, banned_uid: String): Observable<Any> =
        SimpleDataSource { apiService.forbiddenTalk(uid, banned_uid).filterHttpCode() }.fetch()

    fun unforbiddenTalk(uid: Int, banned_uid: String): Observable<Any> =
        SimpleDataSource { apiService.unforbiddenTalk(uid, banned_uid).filterHttpCode() }.fetch()

    /** The pending applications to the user's guild. */
    fun getApplyList(uid: Int): Observable<List<ApplyMemberModel>> =
        SimpleDataSource { apiService.getApplyList(uid).listFilterHttpCode() }.fetch()

    /** Marks the guild applications read. */
    fun setMessageRead(uid: Int): Observable<Any> =
        SimpleDataSource { apiService.setMessageRead(uid).filterHttpCode() }.fetch()

    /** The guild's group chat info, for a numeric guild id. */
    fun getOrganizeInfo(uid: Int, organize_id: Int): Observable<ChatInforMationBean> =
        SimpleDataSource { apiService.getOrganizeInfo(uid, organize_id).filterHttpCode() }.fetch()

    /** The guild's page info. */
    fun getOrganizeInfo(uid: Int, organize_id: String): Observable<GuildInfoModel> =
        SimpleDataSource { apiService.getOrganizeInfo(uid, organize_id).filterHttpCode() }.fetch()

    /** The members of the user's guild, admins apart; search "" lists all. */
    fun organizeMemberList(uid: Int, search: String, cpi: String): Observable<GuildMemberListModel> =
        SimpleDataSource { apiService.organizeMemberList(uid, search, cpi).filterHttpCode() }.fetch()

    fun searchMemberList(uid: Int, search_uid: String, cpi: String): Observable<List<GuildMemberListModel.MemeberBean>> =
        SimpleDataSource { apiService.searchMemberList(uid, search_uid, cpi).listFilterHttpCode() }.fetch()

    fun addOrgAdmin(uid: Int, add_uid: String): Observable<Any> =
        SimpleDataSource { apiService.addOrgAdmin(uid, add_uid).filterHttpCode() }.fetch()

    fun delOrgMember(uid: Int, admin_uid: Int, del_uid: String): Observable<Any> =
        SimpleDataSource { apiService.delOrgMember(uid, admin_uid, del_uid).filterHttpCode() }.fetch()

    /** Creates or edits the user's guild. */
    fun editOrganizeDatum(uid: Int, name: String, cover: String, statement: String): Observable<CreateGuildModel> =
        SimpleDataSource { apiService.editOrganizeDatum(uid, name, cover, statement).filterHttpCode() }.fetch()

    /** Guilds to apply to; search "" lists all, a keyword filters them. */
    fun organizeList(uid: Int, search: String): Observable<List<GuildListModel>> =
        SimpleDataSource { apiService.organizeList(uid, search).listFilterHttpCode() }.fetch()

    fun searchOrganize(uid: Int, organize_id: Int, search: String): Observable<List<GuildListModel>> =
        SimpleDataSource { apiService.searchOrganize(uid, organize_id, search).listFilterHttpCode() }.fetch()

    fun organizeApply(uid: Int, organize_id: String): Observable<Any> =
        SimpleDataSource { apiService.organizeApply(uid, organize_id).filterHttpCode() }.fetch()

    fun organizeUserList(organize_id: String): Observable<AllGuildMemberBean> =
        SimpleDataSource { apiService.organizeUserList(organize_id).filterHttpCode() }.fetch()
}
