package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose finger swiping can be switched off (the main screen's pages change only
 * through the bottom tabs); page changes in code always work.
 */
class ViewPagerSlide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var isSlide: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        isSlide && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = isSlide && super.onTouchEvent(ev)

    /** Without swiping, a jump between far pages is made without the scroll animation. */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, isSlide)
    }
}
