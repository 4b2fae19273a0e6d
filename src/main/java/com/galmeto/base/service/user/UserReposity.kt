package com.galmeto.base.service.user

import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class UserReposity : BaseReposity<UserService>() {

    fun sendSms(cellphone: String, type: String): Observable<SmsResult> =
        SimpleDataSource { apiService.sendSms(cellphone, type).filterHttpCode() }.f()

    fun userHomePage(auid: Int, uid: Int): Observable<UserHomePageModel> =
        SimpleDataSource { apiService.userHomePage(auid, uid).filterHttpCode() }.f()
}
