/*
 * Lets a parent decide per move event whether to steal a gesture from its children: with
 * interceptFilter set, an ACTION_MOVE is intercepted when the filter returns false and handed to
 * the default FrameLayout logic when it returns true.
 */
package com.galmeto.imglist.video.videofragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class MyFrameLayout(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    var interceptFilter: (() -> Boolean)? = null
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null&&ev.action == MotionEvent.ACTION_MOVE&& interceptFilter != null) {
            interceptFilter?.let {
                it.invoke()
                // Example: a filter returning false makes this method return true, so children get
                // ACTION_CANCEL.
                if (!it.invoke()) {
                } else {
                    return super.onInterceptTouchEvent(ev)
                }
            }
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
