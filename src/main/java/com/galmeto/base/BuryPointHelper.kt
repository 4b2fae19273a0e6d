/*
 * Keeps per-day, per-user markers in shared preferences for statistic points. saveBuryTimeByUesrId
 * stores the current time and the current uid under keys prefixed by a config string.
 * isBuryTimeByOneUserId reads both back to tell whether the current user already recorded that
 * config today. buryStatistic has an empty body.
 */
package com.galmeto.base

import android.annotation.SuppressLint
import com.quararen.ut.SpUtil
import com.quararen.ut.TimeUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import java.util.Date

object BuryPointHelper {

    /**
     * BuryStatisticConsumer passes these same strings as literals for types 31 and 32, so both
     * places must change together.
     */
    private const val CONFIG_LIVE_GIFT = "isBuryGift_"
    private const val CONFIG_LIVE_GIFT_SEND_GIFT = "isBuryGiftSend_"

    @SuppressLint("CheckResult")
    fun buryStatistic(type: Int) {
    }

    /**
     * 判断当前用户今天是否已记录过该埋点
     */
    private fun isBuryTimeByOneUserId(config: String): Boolean {

        val buryTime =
            SpUtil.getCache(SPConstant.AppConfig.spName)
                .getLong(
                    config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY,
                    0L
                )
        val userId =
            SpUtil.getCache(SPConstant.AppConfig.spName)
                .getString(
                    config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID,
                    ""
                )
        val currTime = System.currentTimeMillis()
        // A missing timestamp defaults to 0L, the epoch, so a config that was never saved fails
        // this day check.
        val isBuryTimeToday = TimeUtil.isSameDay(Date(buryTime), Date(currTime))
        if (!isBuryTimeToday) {
            return false
        }
        // With no logged-in user, the comparison is against "". That matches an entry that was
        // also saved while logged out.
        if (userId == (UserInfoManager.getUserInfo()?.uid ?: "")) {
            return true
        }
        return false;
    }

    /**
     * Time and uid are written as two separate puts under the same config prefix, so each config
     * is tracked on its own.
     */
    internal fun saveBuryTimeByUesrId(config: String) {
        SpUtil.getCache(SPConstant.AppConfig.spName)
            .putLong(
                config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_IS_TODAY,
                System.currentTimeMillis()
            )
        SpUtil.getCache(SPConstant.AppConfig.spName).putString(
            config + SPConstant.AppConfig.KEY_BURY_GIFT_SEND_USERID,
            UserInfoManager.getUserInfo()?.uid ?: ""
        )
    }
}
