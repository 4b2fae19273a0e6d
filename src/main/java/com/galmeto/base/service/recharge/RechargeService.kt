/*
 * Declares the form-encoded POST that reports a recharge type for a user. It also offers a helper
 * that sends this report for the current user through RechargeReposity.
 */
package com.galmeto.base.service.recharge

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RechargeService {
    companion object {
        /**
         * Gets the repository from ReposityManager and sends the current user id as a string.
         * subscribe() is called without callbacks, so neither the result nor any error is handled
         * here.
         */
        fun recharge(type:String){
            ReposityManager.getInstance().getRepo(RechargeReposity::class.java) .rechargeStatistics(UserInfoManager.getUserId().toString(),type).subscribe()
        }
    }
    @POST("q102/rechargeStatistics")
    @FormUrlEncoded
    @AutoApi
    @RenovaceThread(observeThread = ThreadStrategy.MAIN)
    fun rechargeStatistics(@Field("uid") uid: String,
                           @Field("type") type: String):  Observable<CommonParseModel<String>>
}
