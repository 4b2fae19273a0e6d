package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that rolls by itself between start() and stop(): it smooth-scrolls to its last item and,
 * once at the end, jumps back to the top and rolls again. Touches are ignored while it rolls.
 */
class AutoRollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var rolling = false

    private val rollTask = Runnable { rollOn() }

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (rolling && newState == SCROLL_STATE_IDLE) {
                    removeCallbacks(rollTask)
                    postDelayed(rollTask, ROLL_PAUSE_MS)
                }
            }
        })
    }

    fun start() {
        rolling = true
        removeCallbacks(rollTask)
        post(rollTask)
    }

    fun stop() {
        rolling = false
        removeCallbacks(rollTask)
        stopScroll()
    }

    private fun rollOn() {
        val count = adapter?.itemCount ?: 0
        if (!rolling) return
        if (count == 0 || !canScrollVertically(1) && !canScrollVertically(-1)) {
            // Nothing to roll yet: look again later, as data may arrive.
            postDelayed(rollTask, ROLL_PAUSE_MS)
            return
        }
        if (!canScrollVertically(1)) {
            // At the end: back to the top, then roll again after a pause.
            scrollToPosition(0)
            postDelayed(rollTask, ROLL_PAUSE_MS)
            return
        }
        smoothScrollToPosition(count - 1)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = if (rolling) true else super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean = if (rolling) true else super.onTouchEvent(e)

    override fun onDetachedFromWindow() {
        removeCallbacks(rollTask)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rolling) post(rollTask)
    }

    private companion object {
        const val ROLL_PAUSE_MS = 1000L
    }
}
