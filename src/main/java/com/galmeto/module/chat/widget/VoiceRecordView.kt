package com.galmeto.module.chat.widget

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Chronometer
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The hint shown over a chat while the voice button is held: a running time and either
 * "slide up to cancel" (recording) or "release to cancel" (the finger moved up).
 */
class VoiceRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val timer = Chronometer(context)
    private val hint = TextView(context)
    private var running = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#99000000"))
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        timer.setTextColor(Color.WHITE)
        hint.setTextColor(Color.WHITE)
        addView(timer)
        addView(hint)
    }

    /** Recording goes on; the timer starts with the first call of a recording. */
    fun showRecording() {
        if (!running) {
            timer.base = SystemClock.elapsedRealtime()
            timer.start()
            running = true
        }
        hint.text = "手指上滑，取消发送"
        hint.setBackgroundColor(Color.TRANSPARENT)
    }

    /** The finger is up far enough that releasing drops the recording. */
    fun showCancel() {
        hint.text = "松开手指，取消发送"
        hint.setBackgroundColor(Color.parseColor("#FF4444"))
    }

    fun stopRecording() {
        timer.stop()
        running = false
    }
}
