/*
 * A RelativeLayout that lets its children handle each touch normally, then, on every ACTION_DOWN,
 * asks its parent not to intercept the rest of that gesture, so an enclosing pager cannot take it
 * away.
 */
package com.galmeto.live.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.quararen.logger.LogUtil

/**
 * @Description 用于拦截 VP 的事件分发
 */
class GiftRelativeLayout : RelativeLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        LogUtil.d("GiftVP-dispatchTouchEvent--> $result")
        return result
    }
}
