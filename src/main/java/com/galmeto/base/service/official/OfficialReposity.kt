package com.galmeto.base.service.official

import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.ext.filterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * The official (system) messages shown as one conversation in the message list.
 */
class OfficialReposity : BaseReposity<OfficialService>() {

    fun getOfficialLastMessage(uid: Int): Observable<OfficialMsgBean> =
        SimpleDataSource { apiService.getOfficialLastMessage(uid).filterHttpCode() }.fetch()

    /** The number of unread official messages, as the server sends it (a numeric string). */
    fun getUnReadSystemmsg(uid: Int): Observable<String> =
        SimpleDataSource { apiService.getUnReadSystemmsg(uid).filterHttpCode() }.fetch()
}
