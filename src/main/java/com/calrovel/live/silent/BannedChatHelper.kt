/*
 * Keeps one process-wide record of whether the current user is muted, and counts the remaining
 * mute time down for registered listeners. checkBanned fetches the record and starts an RxJava
 * interval. Its period is one hour while more than an hour remains, and one minute otherwise. When
 * the hour count reaches one, the timer restarts itself in minutes and carries the elapsed hours
 * in elapsedSeconds, so the minute count continues from the same point. Each tick reaches every
 * listener on the main thread, and the timer stops once the minute count hits zero.
 */
package com.calrovel.live.silent

import android.annotation.SuppressLint
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 *
 * 倒计时封装
 *
 */
class BannedChatHelper private constructor() {
    // 是否被禁言
    @Volatile
    private var banned = false
    private var bannedTalk: BannedTalkBean? = null
    private var timerDisposable: Disposable? = null
    // Seconds already counted down by the hour timer before it switched to minutes.
    @Volatile
    private var elapsedSeconds = 0L
    /**
     * Copy-on-write, so listeners can be added or removed while a tick iterates them on the main
     * thread.
     */
    private val listeners = CopyOnWriteArrayList<BannedChangeListener>()

    private object Holder {
        val helper = BannedChatHelper()
    }

    companion object {
        fun getInstance() = Holder.helper

        /**
         * Rounds up, and only more than 3600 seconds is shown in hours, so 7300 gives 3小时 while
         * exactly 3600 gives 60分钟.
         */
        fun formatLeftTime(time: Int): String {
            return if (time > 3600) {
                Math.ceil(time.toDouble() / 3600).toInt().toString() + "小时"
            } else {
                Math.ceil(time.toDouble() / 60).toInt().toString() + "分钟"
            }
        }
    }

    private fun computeTimeUnit() : TimeUnit? {
        return bannedTalk?.run {
            if (left_time > 3600) {
                TimeUnit.HOURS
            } else {
                TimeUnit.MINUTES
            }
        }
    }

    fun getUnitText() : String {
        return if (computeTimeUnit() == TimeUnit.HOURS) "小时" else "分钟"
    }

    fun isBanned(): Boolean {
        return banned
    }

    @SuppressLint("CheckResult")
    fun checkBanned() {
        ReposityManager.getInstance().getReposity(GuildReposity::class.java)
            .checkIsForbidden(UserInfoManager.getUserId().toString())
            .subscribe(Consumer { o ->
                o?.run {
                    bannedTalk = this
                    banned = this.is_forbidden
                    // Reset so that a new record's minute countdown does not subtract hours
                    // counted under an earlier record.
                    elapsedSeconds = 0L
                    startCountdown(computeTimeUnit());
                }
            })
    }

    private fun startCountdown(unit: TimeUnit?) {
        // Disposes any running timer first, so only one interval feeds the listeners, including
        // when the hour timer restarts itself in minutes.
        stopCountdown()
        val timeUnit = unit!!
        // 剩余时间计算公式：left_time - 已经过去的时间（s 表示已经过去的计时单位数）
        timerDisposable =
            Observable.interval(0, 1, timeUnit)
                .map { s: Long ->
                    val duration = s.toInt();
                    // With left_time 7300 in hours, ticks 0, 1 and 2 give 3, 2 and 1, and
                    // elapsedSeconds reaches 7200. The minute restart then gives ceil(100/60)=2,
                    // then 1, then ceil(-20/60)=0. Without a record, the raw tick count passes
                    // through.
                    bannedTalk?.run {
                        if (timeUnit == TimeUnit.HOURS) {
                            elapsedSeconds = s * 60 * 60
                            Math.ceil((left_time - s * 60 * 60).toDouble() / 3600).toInt()
                        } else {
                            Math.ceil((left_time - elapsedSeconds - s * 60).toDouble() / 60).toInt()
                        }
                    } ?: duration
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { integer ->
                    var duration = integer
                    // Shadows the captured unit, so the switch below changes only what this tick
                    // reports while the map keeps its own unit.
                    var timeUnit = timeUnit
                    if (timeUnit == TimeUnit.HOURS) {
                        // At one hour or less, restart in minutes; this tick still reaches
                        // listeners as 1 with MINUTES.
                        if (duration <= 1) { // change unit
                            timeUnit = TimeUnit.MINUTES
                            startCountdown(timeUnit)
                        }
                    } else {
                        if (duration <= 0) {
                            banned = false
                            stopCountdown()
                            LogUtil.tag("BannedChatHelper").e( "banned finish")
                        } else {
                            LogUtil.tag("BannedChatHelper").e( "banned time refresh $duration $timeUnit")
                        }
                    }
                    listeners.forEach {
                        it.onBannedTimeChanged(duration, timeUnit, isBanned())
                    }
                }
    }

    fun stopCountdown() {
        timerDisposable?.run {
            dispose()
            timerDisposable = null
        }
    }

    interface BannedChangeListener {
        fun onBannedTimeChanged(remainTime: Int, unit: TimeUnit?, banned: Boolean)
    }

    fun registerListener(listener: BannedChangeListener, register: Boolean) {
        if (register) {
            listeners.add(listener)
        } else {
            listeners.remove(listener)
        }
    }
}
