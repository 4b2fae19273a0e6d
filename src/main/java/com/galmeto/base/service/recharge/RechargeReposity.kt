/*
 * Wraps the recharge statistics call in a SimpleDataSource and unwraps the server envelope with
 * filterHttpCode, so the result is an Observable of the String payload.
 */
package com.galmeto.base.service.recharge

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

open class RechargeReposity : BaseReposity<RechargeService>(){

    fun rechargeStatistics(uid: String, type: String): Observable<String> {
        return SimpleDataSource<String> {
            apiService!!.rechargeStatistics(uid,type).filterHttpCode<String>()
        }.fetch()
    }

}
