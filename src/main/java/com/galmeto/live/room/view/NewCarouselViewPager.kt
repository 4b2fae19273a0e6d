/*
 * A carousel pager that claims its touch stream from ancestors on every event and also intercepts
 * from its own children once a gesture travels vertically, on top of the base pager's own
 * intercept rule.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.galmeto.live.view.CarouselViewPager

/**
 * 轮播 ViewPager
 */
class NewCarouselViewPager constructor(context: Context?, attrs: AttributeSet?) :
    CarouselViewPager(context, attrs) {
    var downY = 0f
    var lastY = 0f
    var intercepted = false
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        //record the current y point
        //easy to calculate the direction of move
        intercepted = super.onInterceptTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                lastY = ev.y
                // Vertical travel over 10 px from the down point forces interception: down at
                // y=100 and a move to 111 intercepts, while a move to 110 does not.
                if (Math.abs(lastY - downY) > 10) {
                    intercepted = true
                }
            }
        }
        return intercepted
    }

    override fun getInterval(): Int {
        return 3
    }
}
