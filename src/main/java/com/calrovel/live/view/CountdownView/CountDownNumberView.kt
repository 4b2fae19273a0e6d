/*
 * Draws a text countdown from countdownSeconds down to zero, then a tap-to-skip prompt, driven by
 * a single ValueAnimator over integer seconds. The animator's update listener rewrites the text on
 * each frame. Its end listener clears isRunning and, while notifyOnFinish is true, calls the
 * finish listener. start, pause, resume and cancel forward to the animator and keep isRunning in
 * step. release detaches everything, and start rebuilds it.
 */
package com.calrovel.live.view.CountdownView

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 倒计时控件
 */
@SuppressLint("SetTextI18n")
class CountDownNumberView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * 倒计时是否运行
     */
    var isRunning: Boolean = false

    private var animator: ValueAnimator? =  null
    private var finishListener: OnCountDownFinishListener? = null

    /**
     * 倒计时时间
     */
    private var countdownSeconds = 3

    /**
     * 剩余倒计时秒数
     */
    private var remainingSeconds = 0

    /**
     * 初始化
     */
    init {
        text = "倒计时\n" + countdownSeconds + "s"
        textAlignment = TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER
        initAnimator()
    }

    fun start(){
        // Rebuilds the animator when release() has cleared it.
        if(animator== null) initAnimator()
        animator?.start();
        isRunning = true
    }

    fun pause() {
        isRunning = false
        animator?.pause()
    }

    fun resume(){
        isRunning = true
        animator?.resume()
    }

    /**
     * 倒计时结束时是否通知监听
     */
    private var notifyOnFinish = true
    fun setNotifyOnFinish(notifyOnFinish: Boolean) {
        this.notifyOnFinish = notifyOnFinish
    }

    fun isNotifyOnFinish(): Boolean {
        return this.notifyOnFinish
    }

    /**
     * 取消倒计时动画
     */
    fun cancel() {
        isRunning = false
        animator?.cancel()
    }

    /**
     * 初始化倒计时动画
     */
    private fun initAnimator() {
        // Counts countdownSeconds down to 0 over countdownSeconds*1000 ms and plays once, e.g. 3,
        // 2, 1 over three seconds.
        animator = ValueAnimator.ofInt(countdownSeconds, 0)
            .setDuration((countdownSeconds * 1000).toLong())
        animator!!.repeatCount = 0

        animator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val currentTime = animation.animatedValue as Int
            // The final value 0 replaces the number with the skip prompt.
            if (currentTime > 0) {
                this.text = "倒计时\n" + currentTime + "s"
            } else {
                this.text = "点击\n跳过"
            }
        })
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // ValueAnimator also calls onAnimationEnd after cancel(), so cancel() reaches the
            // finish listener too unless notifyOnFinish is false.
            override fun onAnimationEnd(animation: Animator?) {
                if (this@CountDownNumberView.isNotifyOnFinish()) {
                    finishListener?.onCountdownFinish()
                }
                isRunning = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    /**
     * 设置倒计时结束监听
     */
    fun setOnCountDownFinishListener(listener: OnCountDownFinishListener) {
        finishListener = listener
    }

    /**
     * 资源释放
     */
    fun release() {
        // Dropping the listeners and the reference lets the finish listener be released; a later
        // start() builds a fresh animator.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator = null
    }

    /**
     * 倒计时结束监听
     */
    interface OnCountDownFinishListener {
        /**
         * 倒计时结束
         *
         */
        fun onCountdownFinish()
    }

}
