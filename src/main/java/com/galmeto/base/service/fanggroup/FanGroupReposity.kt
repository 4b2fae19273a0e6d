/*
 * Wraps each FanGroupService call in SimpleDataSource and returns its fetch, unwrapping the reply
 * on the way. filterHttpCode turns a CommonParseModel<T> call into an Observable of T, and
 * listFilterHttpCode turns a CommonListResult<T> call into an Observable of List<T>. Each method
 * makes one request and passes its arguments through unchanged and in the same order.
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
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * An anchor's fans group (粉丝团): joining, ranking, tasks and privileges. uid is the fan, auid the
 * anchor.
 */
class FanGroupReposity : BaseReposity<FanGroupService>() {

    /** The ranking of all fans groups together with the user's own entry. */
    fun getAllFansTotalList(page: Int, pageSize: Int): Observable<MemberData> =
        SimpleDataSource { apiService.getAllFansTotalList(page, pageSize).filterHttpCode() }.fetch()

    /** The fans groups shown on user uid's home page. */
    fun getHomeFansGroupPage(uid: Int): Observable<List<FanModelBean>> =
        SimpleDataSource { apiService.getHomeFansGroupPage(uid).listFilterHttpCode() }.fetch()

    /**
     * The data is typed Any, so subscribers learn only whether the call succeeded.
     */
    fun goOutFanGroup(uid: Int, auid: Int): Observable<Any> =
        SimpleDataSource { apiService.goOutFanGroup(uid, auid).filterHttpCode() }.fetch()

    /**
     * The call is paged by page and pageSize and unwrapped to one ChatRoomListBean.
     */
    fun getFansGroupManagement(uid: Int, auid: Int, page: Int, pageSize: Int): Observable<ChatRoomListBean> =
        SimpleDataSource { apiService.getFansGroupManagement(uid, auid, page, pageSize).filterHttpCode() }.fetch()

    /**
     * The list envelope is dropped, and subscribers get a plain List.
     */
    fun getFansGroupTask(uid: Int, auid: Int): Observable<List<GroupGoalBean>> =
        SimpleDataSource { apiService.getFansGroupTask(uid, auid).listFilterHttpCode() }.fetch()

    fun getFansTitleInfo(uid: Int, auid: Int): Observable<RealLoveBean> =
        SimpleDataSource { apiService.getFansTitleInfo(uid, auid).filterHttpCode() }.fetch()

    /**
     * task_id is passed through unchanged, and the result is unwrapped to FinishTask.
     */
    fun finishFansGroupTask(uid: Int, auid: Int, task_id: Int): Observable<FinishTask> =
        SimpleDataSource { apiService.finishFansGroupTask(uid, auid, task_id).filterHttpCode() }.fetch()

    fun getFansGroupPrivilegePage(uid: Int, auid: Int): Observable<List<PrivilegeBean>> =
        SimpleDataSource { apiService.getFansGroupPrivilegePage(uid, auid).listFilterHttpCode() }.fetch()

    /**
     * cpi and limit are Strings passed as given, unlike the Int page and pageSize of
     * getFansGroupManagement.
     */
    fun getFansMember(uid: Int, auid: Int, cpi: String, limit: String): Observable<FanMemberBean> =
        SimpleDataSource { apiService.getFansMember(uid, auid, cpi, limit).filterHttpCode() }.fetch()
}
