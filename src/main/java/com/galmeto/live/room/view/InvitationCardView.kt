/*
 * A draggable, self-hiding card that plays a Lottie animation and shows a countdown to the star
 * card's expiry. setStarCard must come before show(), which starts a timer whose ticks write the
 * remaining count into the animation's "number" text and which calls hide() when the count runs
 * out or the timer fails. The card captures every touch: a tap becomes performClick, while a drag
 * moves it within screen bounds and, on release, either snaps it to the nearer side edge or pins
 * it as ConstraintLayout margins. hide() and detaching stop the timer and clear the drag offset.
 */
package com.galmeto.live.room.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.quararen.lib.rx.RxTimer
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.InviteStarCardBean
import com.galmeto.live.R
import io.reactivex.disposables.Disposable
import kotlin.math.sqrt

/**
 * 邀请星卡
 */
class InvitationCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Touch point at ACTION_DOWN in the card's own coordinates; move deltas are measured from it.
     */
    private var xDown = 0
    private var yDown = 0
    private var offsetX = 0f
    private var offsetY = 0f

    //时间戳
    private var downTime = 0L
    /**
     * Screen size in pixels is read once at construction; it bounds dragging and picks the snap
     * edge.
     */
    private val displayMetrics = resources.displayMetrics

    //屏幕的宽高
    private var screenWidth = displayMetrics.widthPixels

    private var screenHeight = displayMetrics.heightPixels

    //是否发生了移动
    private var moved = false

    private var timerDisposable: Disposable? = null

    //邀请星卡
    private var starCard: InviteStarCardBean? = null

    //吸边功能
    private var snapEnabled: Boolean = true


    private lateinit var textDelegate: TextDelegate

    init {
        View.inflate(context, R.layout.view_invitatioion_card, this).let {
            findViewById<LottieAnimationView>(R.id.lav_invite_starcard).apply {
                setAnimation("invite_starcard.zip")
                playAnimation()
            }
            // The delegate is created once here and reapplied to the view on every countdown tick.
            textDelegate = TextDelegate(findViewById<LottieAnimationView>(R.id.lav_invite_starcard))
        }
        // Hidden until show() is called.
        visibility = GONE
    }

    fun setSnapEnabled(enabled: Boolean) {
        snapEnabled = enabled
    }

    fun setStarCard(bean: InviteStarCardBean?) {
        starCard = bean
    }

    fun show() {
        visibility = View.VISIBLE
        findViewById<LottieAnimationView?>(R.id.lav_invite_starcard)?.playAnimation()
        starCard?.also {
            // Remaining time is counted in seconds: current millis divided by 1000 are subtracted
            // from expire_time, so an expiry 90 seconds ahead gives timeDiff 90.
            val currentTime = System.currentTimeMillis().div(1000)
            val timeDiff = (it.expire_time.toLong() - currentTime)
            // Disposes any earlier countdown so repeated show() calls never leave two timers
            // writing the text.
            cancelTimer()

            timerDisposable = RxTimer.countDown(timeDiff.toInt()).subscribe(
                {
                    // A tick at or below zero ends the card instead of showing the value.
                    if (it <= 0) {
                        hide()
                        return@subscribe
                    }
                    textDelegate.setText("number", it.toString())
                    findViewById<LottieAnimationView>(R.id.lav_invite_starcard).setTextDelegate(
                        textDelegate
                    )
                }, { e ->
                    LogUtil.d("倒计时 出错")
                    hide()
                })
        }
    }

    fun hide() {
        cancelTimer()
        resetPosition()
        visibility = View.GONE
        // Stops the Lottie playback so a hidden card doesn't keep animating.
        findViewById<LottieAnimationView?>(R.id.lav_invite_starcard)?.let {
            it.cancelAnimation()
            it.clearAnimation()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Claiming every event means child views never receive touches; each gesture goes to
        // onTouchEvent below.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.also {
            val action: Int = it.action
            // Asked on every event, not only ACTION_DOWN, so scrolling ancestors cannot take over
            // the drag.
            parent.requestDisallowInterceptTouchEvent(true)
            val eventX: Float = it.x
            val eventY: Float = it.y
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    moved = false
                    xDown = eventX.toInt()
                    yDown = eventY.toInt()
                    downTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Event coordinates are relative to the card, which moves with the finger, so
                    // this delta is how far the finger has drifted from the point first grabbed;
                    // adding it to x keeps that point under the finger.
                    val dx: Float = eventX - xDown
                    val dy: Float = eventY - yDown
                    if (!moved) {
                        // A drift of 2 px or more marks the gesture as a drag; it stays marked
                        // until the next ACTION_DOWN.
                        moved = sqrt(dx.times(dx) + dy.times(dy)) >= 2
                    }
                    var finalX = x + dx
                    var finalY = y + dy

                    // Clamping keeps the card on screen: with screenWidth 1080 and width 200,
                    // finalX is limited to 0..880.
                    if (finalX < 0.0) {
                        finalX = 0.0f
                    } else if (finalX > screenWidth - width) {
                        finalX = (screenWidth - width).toFloat()
                    }

                    // 检测 Y轴边界
                    if (finalY < 0.0) {
                        finalY = 0.0f
                    } else if (finalY > screenHeight - height) {
                        finalY = (screenHeight - height).toFloat()
                    }
                    x = finalX
                    y = finalY
                }
                MotionEvent.ACTION_UP -> {
                    val currentTime = System.currentTimeMillis()
                    val delta = currentTime - downTime
                    val timeout = ViewConfiguration.getTapTimeout()
                    // An up event without any movement counts as a click, however long the press
                    // lasted.
                    if (!moved) {
                        performClick()
                    } else {
                        if (!snapEnabled) {
                            // The card stays where it was dropped: its position becomes the
                            // top-left margins of ConstraintLayout params, so the parent is
                            // expected to be a ConstraintLayout, and the drag translation goes.
                            val params = ConstraintLayout.LayoutParams(width, height)
                            params.setMargins(x.toInt(), y.toInt(), 0, 0)
                            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            layoutParams = params
                            translationX = 0f
                            translationY = 0f
                        } else {
                            val marginRight = screenWidth.div(2)
                            // The release point in screen coordinates decides the edge: on a 1080
                            // px screen rawX 539 snaps left and 540 snaps right.
                            if (it.rawX < marginRight) {
                                animateToEdge(true)
                            } else {
                                animateToEdge(false)
                            }
                        }
                    }
                }
                else -> Unit
            }
            // Consumes every non-null event so the rest of the gesture keeps reaching this view.
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun animateToEdge(left: Boolean, duration: Long = 400L) {
        // x() animates to an absolute position; the overshoot interpolator carries the card
        // slightly past the edge before it settles.
        animate().setInterpolator(OvershootInterpolator())
            .setDuration(duration)
            .apply {
                if (left) {
                    x(0f)
                        .start()
                } else {
                    x((screenWidth - width).toFloat())
                        .start()
                }
            }
    }

    private fun cancelTimer() {
        timerDisposable?.also {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun resetPosition() {
        // Setting x and y to the layout position zeroes translationX and translationY, undoing any
        // drag or snap offset.
        x = left.toFloat()
        y = top.toFloat()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown so it cannot keep calling back into a detached view.
        hide()
    }
}
