/*
 * A RecyclerView that claims each touch gesture from its parent on ACTION_DOWN and releases it on
 * ACTION_UP or ACTION_CANCEL. This keeps an enclosing scrolling container from taking over the
 * gesture while it is in progress.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NestRecycleview : RecyclerView {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    /**
     * 按下时请求父布局不拦截事件
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        e?.let {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                    return super.onInterceptTouchEvent(e)
                }
                else -> {
                    return super.onInterceptTouchEvent(e)
                }
            }
        }
        // Reached only for a null event, which is never intercepted.
        return false
    }

    /**
     * 如果返回的是true则事件会被消耗掉，如果返回的是false，则不会处理事件
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        e?.let {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.parent.requestDisallowInterceptTouchEvent(true)
                    // DOWN claims the gesture from the parent and then goes to RecyclerView's own
                    // handling.
                    return super.onTouchEvent(e)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Lets the parent intercept again for the next gesture; the event still falls
                    // through to RecyclerView's own handling below.
                    this.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onTouchEvent(e)
    }
}
