/*
 * Counts down in one-second steps on a main-thread Handler and reports each step and the finish to
 * a listener. start() restarts from millisInFuture and posts the first message. Each message calls
 * onTick, then either subtracts 1000 and reposts itself or, at zero or below, stops and calls
 * onFinish 500 ms later. As a lifecycle observer it mutes ticks while paused and stops on destroy.
 * For example, 3000 ms gives ticks of 3000, 2000, 1000 and 0, then the finish.
 */
package com.galmeto.base.utils

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 * 倒计时工具类  每隔一秒更新一次，时间自动减去一秒
 * 缺点精确度不够，有点卡顿效果
 * TODO 可能还需要采用RxJava从新封装类似的此类
 */
class TimeCountUtil(val millisInFuture: Long) : LifecycleObserver {

    /**
     * Message code shared by the posts and removals; one count only ever has one pending message.
     */
    val WHAT:Int=102

    var millis =millisInFuture
    var isCountDownTimering = false
        private set

    fun resetMillis(millis:Long=millisInFuture){
        this.millis=millis
    }
    //开始减
    fun start() {
        // Calling start while a count runs is ignored; cancel() must come first to restart.
        if (isCountDownTimering) {
            return
        }
        isCountDownTimering = true
        // Each start counts the full time again; a finished or cancelled run leaves millis at 0
        // or part-way.
        millis = millisInFuture
        startSchedule()
    }


    private  val  handler =object :Handler(){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT -> {
                    onTick(millis)
                    // The zero tick is reported before stopping, so listeners see the value 0.
                    if (millis <= 0) {
                        isCountDownTimering = false
                        // 停止计时
                        removeMessages(WHAT)
                        postDelayed({ onFinish() }, 500)
                    } else {
                        millis -= 1000
                        sendEmptyMessageDelayed(WHAT, 1000)
                    }
                }
            }
        }
    }
    private fun startSchedule() {
        handler?.sendEmptyMessage(WHAT)
    }

    private var isPause = false
    fun onFinish() {
        handler?.removeMessages(WHAT)
        isCountDownTimering = false
        timeCountUtilListener?.onFinish()
    }

    /**
     * Sets the running flag on every tick, including the final zero tick.
     */
    fun onTick(millisUntilFinished: Long) {
        isCountDownTimering = true
        // While paused the count still decreases, but the listener gets no ticks; after resume it
        // jumps to the current value.
        if (isPause) {
            return
        }
        timeCountUtilListener?.onTick(millisUntilFinished)
        Log.d("onTick", "onTick $millisUntilFinished")
    }

    /**
     * Only removes pending ticks; a finish already posted 500 ms earlier can still run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        handler?.removeMessages(WHAT)
        isCountDownTimering = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isPause = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(activity: LifecycleOwner) {
        isPause = true
    }


    fun cancel() {
        handler?.removeMessages(WHAT)
        isCountDownTimering = false
    }

    interface TimeCountUtilListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var timeCountUtilListener: TimeCountUtilListener? = null

    fun setTimeCountUtilListener(listener: TimeCountUtilListener) {
        timeCountUtilListener = listener
    }

}
