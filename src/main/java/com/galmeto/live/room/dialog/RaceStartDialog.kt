/*
 * Announces a race for the current room: it fetches the race text, highlights the parameter values
 * inside it, and counts down in seconds to expire_time, then switches to a started state. init
 * calls syncServerTime and requests the race info; the countdown adds timeOffset (server minus
 * local clock) to the local clock to estimate server time. The race info subscription and the
 * timer are kept as Disposables and released in onDestroyView, because their callbacks call
 * requireView().
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxTimer
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.RaceStartBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 比赛开始提示弹窗
 */
class RaceStartDialog : BaseDialogFragment() {

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!
        val lp = window.attributes
        lp.dimAmount = 0f
        window.attributes = lp
    }

    override fun getViewLayoutId(): Int {
        return R.layout.race_start_dialog
    }

    override fun createViewModelAndObserveLiveData() {
    }

    @SuppressLint("CheckResult")
    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
            dismiss()
        }
        // timeOffset is read when the race info arrives, so it is still 0 there unless this sync
        // has already finished.
        syncServerTime()
        var reposity = ReposityManager.getInstance().getRepo(LiveReposity::class.java)
        raceInfoDisposable = reposity.luckDexctxt(ViewerLiveRoomActivity.roomId)
            .subscribe(Consumer<RaceStartBean> {
                var tip1 = it.content.explain
                // Wraps every case-sensitive occurrence of each value, e.g. explain "Win 3 rounds"
                // with param "3" becomes "Win <font color='#FFFFFF'>3</font> rounds".
                for (value in it.content.explainParams) {
                    tip1 =
                        tip1.replace(value, "<font color='#FFFFFF'>$value</font>", false)
                }
                requireView().findViewById<TextView>(R.id.tvTip1).text =
                    Html.fromHtml(tip1)



                var tip2 = it.content.condition
                for (value in it.content.conditionParams) {
                    tip2 =
                        tip2.replace(value, "<font color='#FFFFFF'>$value</font>", false)
                }
                requireView().findViewById<TextView>(R.id.tvTip2).text =
                    Html.fromHtml(tip2)


                // Estimated server time in whole seconds, compared with expire_time in seconds;
                // once that time has passed, the timer row is hidden and the started row is shown.
                val current = (System.currentTimeMillis() + timeOffset) / 1000
                if (current > it.expire_time) {
                    requireView().findViewById<RelativeLayout>(R.id.rlTime).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rlStarted).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.live_activity_time_pop_img_title)
                } else {
                    // Remaining seconds, e.g. expire_time 1000 and current 940 give 60; a tick of
                    // 0 or less leads to the same started state as the expired branch.
                    val duration = (it.expire_time - current)
                    timerDisposable = RxTimer.countDown(duration.toInt())
                        .subscribe(Consumer<Long> {
                            LogUtil.d("倒计时 $it")
                            if (it <= 0) {
                                requireView().findViewById<RelativeLayout>(R.id.rlTime).visibility = View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.rlStarted).visibility = View.VISIBLE
                                requireView().findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.live_activity_time_pop_img_title)
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTime).setText(it.toString())
                            }
                        }, Consumer<Throwable> {
                            // A timer error closes the dialog, while a race info error below only
                            // logs and leaves the layout defaults.
                            LogUtil.d("倒计时 出错")
                            dismiss()
                        })
                }
            }, Consumer<Throwable> {
                LogUtil.d("比赛信息 出错")
            })
    }

    /**
     * Milliseconds added to System.currentTimeMillis() to approximate server time; it is positive
     * when the server clock is ahead.
     */
    protected var timeOffset : Long = 0
    private var timerDisposable: Disposable? = null
    private var raceInfoDisposable: Disposable? = null

    /**
     * 同步服务端时间 算offset
     */
    @SuppressLint("CheckResult")
    fun syncServerTime() {
        val repository = ReposityManager.getInstance().getRepo(RoomReposity::class.java)
        repository.getSanguoTime()
            .subscribe(
                Consumer {
                    // The message is parsed as a millisecond timestamp, e.g. server 1000500
                    // against local 1000000 gives an offset of 500.
                    val sermillisecond = it.message.toLong()
                    val tempSystemTime = System.currentTimeMillis()
                    timeOffset = sermillisecond - tempSystemTime
                },
                Consumer<Throwable> {
                    LogUtil.d("同步时间 出错")
                }
            )

    }

    /**
     * Disposing both subscriptions stops their callbacks from calling requireView() after the view
     * is gone, where it would throw.
     */
    override fun onDestroyView() {
        raceInfoDisposable?.dispose()
        disposeTimer()
        super.onDestroyView()
    }

    /**
     * Does nothing when no timer was started, as on the already-expired path, or when it is
     * already disposed.
     */
    private fun disposeTimer() {
        if (timerDisposable != null) {
            if (!(timerDisposable!!.isDisposed)) {
                timerDisposable!!.dispose()
            }
        }
    }


}
