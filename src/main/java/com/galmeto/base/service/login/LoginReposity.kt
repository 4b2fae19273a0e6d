/*
 * Turns each LoginService call into an Observable<LoginModel>. The SimpleDataSource lambda builds
 * the Retrofit call, and filterHttpCode maps the Observable<CommonParseModel<LoginModel>> it
 * returns to Observable<LoginModel>, as the declared types show; fetch() then hands that on.
 * apiService has the LoginService type through the BaseReposity type argument. A new login path is
 * therefore declared in LoginService first and then wrapped here with the same chain.
 */
package com.galmeto.base.service.login

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

class LoginReposity : BaseReposity<LoginService>() {

    fun autoLogin(uid: Int): Observable<LoginModel> =
        SimpleDataSource { apiService.autoLogin(uid).filterHttpCode() }.fetch()

    fun openclientlogin(referer: String, id: String, name: String?, headimgurl: String?, sex: String?,
                        watchTime: Long, ouid: String, openid: String?): Observable<LoginModel> =
        SimpleDataSource {
            // The nullable name, headimgurl, sex and openid pass through unchanged; how a null is
            // sent is decided by LoginService's @Field handling.
            apiService.openclientlogin(referer, id, name, headimgurl, sex, watchTime, ouid, openid).filterHttpCode()
        }.fetch()

    fun login(phone: String, password: String, ouid: String): Observable<LoginModel> =
        SimpleDataSource { apiService.login(phone, password, ouid).filterHttpCode() }.fetch()

    fun loginByCode(phone: String, code: String, smsid: String, ouid: String): Observable<LoginModel> =
        SimpleDataSource { apiService.loginByCode(phone, code, smsid, ouid).filterHttpCode() }.fetch()

    fun onekeylogin(appId: String, appKey: String, accessToken: String, ouid: String): Observable<LoginModel> =
        SimpleDataSource { apiService.onekeylogin(appId, appKey, accessToken, ouid).filterHttpCode() }.fetch()

    fun touristLogin(app: String, uuid: String, channel: String): Observable<LoginModel> =
        SimpleDataSource { apiService.touristLogin(app, uuid, channel).filterHttpCode() }.fetch()
}
