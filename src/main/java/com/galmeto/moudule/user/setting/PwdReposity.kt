package com.galmeto.moudule.user.setting

import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Password changes; a reply other than success arrives as an error carrying the server's message.
 */
class PwdReposity : BaseReposity<PwdService>() {

    fun modifyPwd(uid: String, oldPwd: String, newPwd: String): Observable<Any> =
        SimpleDataSource { apiService.modifyPwd(uid, oldPwd, newPwd).filterHttpCode() }.fetch()

    fun resetPwd(cellphone: String, code: String, smsid: String, newPwd: String): Observable<Any> =
        SimpleDataSource { apiService.resetPwd(cellphone, code, smsid, newPwd).filterHttpCode() }.fetch()
}
