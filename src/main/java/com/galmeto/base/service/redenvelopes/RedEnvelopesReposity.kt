package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Red packets (红包) sent in and opened from a live room.
 */
class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    /** uid sends count packets sharing amount in anchor auid's room; type is the packet kind. */
    fun sendRoomRedPack(uid: Int, auid: String, nick: String, amount: String, count: String,
                        type: String): Observable<RedpacketModel> =
        SimpleDataSource { apiService.sendRoomRedPack(uid, auid, nick, amount, count, type).filterHttpCode() }.fetch()

    fun openRoomRedPack(uid: Int, flag: String): Observable<RoomRedpackOpenResponse> =
        SimpleDataSource { apiService.openRoomRedPack(uid, flag).onlyFilterHttpCode() }.fetch()
}
