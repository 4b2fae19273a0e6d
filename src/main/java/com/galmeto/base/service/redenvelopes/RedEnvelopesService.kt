/*
 * Declares the two room red-packet endpoints; sendRoomRedPack replies in the usual
 * CommonParseModel envelope.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.common.CommonParseModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RedEnvelopesService {

    @FormUrlEncoded
    @POST("q100/sendRoomRedPack")
    fun sendRoomRedPack(@Field("uid") uid: Int, @Field("auid") auid: String, @Field("nick") nick: String,
                        @Field("amount") amount: String, @Field("count") count: String,
                        @Field("type") type: String): Observable<CommonParseModel<RedpacketModel>>

    /**
     * Parsed straight into RoomRedpackOpenResponse, a CommonParseModel subclass.
     * RedEnvelopesReposity can therefore keep the code, and callers read isSuccess instead of
     * losing the code to unwrapping.
     */
    @FormUrlEncoded
    @POST("q100/openRoomRedPack")
    fun openRoomRedPack(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<RoomRedpackOpenResponse>
}
