/*
 * Acts as the success callback for statistic reports. Types 31 and 32 save today's marker under
 * the gift or gift-send prefix through BuryPointHelper, and any other type saves nothing. Every
 * call logs the type and the current uid.
 */
package com.galmeto.base

import com.quararen.logger.LogUtil
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.functions.Consumer

/**
 * 埋点上报成功后记录上报时间及用户并打印日志
 */
internal class BuryStatisticConsumer<T>(private val type: Int) :
    Consumer<Any> {

    /**
     * The result is ignored; only the type given at construction decides what is saved.
     */
    override fun accept(result: Any) {
        when (type) {
            31 -> {
                BuryPointHelper.saveBuryTimeByUesrId("isBuryGift_")
            }
            32 -> {
                BuryPointHelper.saveBuryTimeByUesrId("isBuryGiftSend_")
            }
            else -> {
            }
        }
        LogUtil.log(
            "burypoint-->" + type + " - " + UserInfoManager.getUserInfo()?.uid
        )
    }
}
