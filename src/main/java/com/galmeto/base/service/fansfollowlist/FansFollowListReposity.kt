package com.galmeto.base.service.fansfollowlist

import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * The user's fans and the users they follow, a page of size entries at a time. The envelope is
 * kept for paging.
 */
class FansFollowListReposity : BaseReposity<FansFollowListService>() {

    fun getFansList(page: Int, uid: Int, size: Int): Observable<CommonListResult<CpncernModel>> =
        SimpleDataSource { apiService.getFansList(page, uid, size).listOnlyFilterHttpCode() }.fetch()

    fun getMyConcernList(page: Int, uid: Int, size: Int): Observable<CommonListResult<CpncernModel>> =
        SimpleDataSource { apiService.getMyConcernList(page, uid, size).listOnlyFilterHttpCode() }.fetch()
}
