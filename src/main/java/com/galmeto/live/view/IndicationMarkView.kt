/*
 * Draws a rounded background that fills the view, with a smaller rounded indicator on top that
 * slides horizontally. selectItem sets the indicator width, updateOffset moves it and redraws, and
 * onMeasure derives the indicator height. Both shapes share one Paint, and its color is switched
 * before each draw.
 */
package com.galmeto.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.quararen.ut.ViewUtil
import com.galmeto.live.R

class IndicationMarkView : View {
    val mBgPaint: Paint by lazy {
        Paint().apply {
            color = bgColor
            style = Paint.Style.FILL
        }
    }

    /**
     * view的宽高
     */
    var viewWidth = 0
    var viewHeight = 0
    var bgColor = Color.parseColor("#ffffff")
    var indicatorOffset: Float = 0f
    var currentIndex: Int = 0
    var itemColor = 0
    var cornerRadius = 0
    var itemCornerRadius = 0
    var topDistance = 0f
    var leftDistance = 0f
    var itemWidth = 0F
    var contentHeight = 0F


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        attributeSet?.let {
            val ta = context.obtainStyledAttributes(attributeSet, R.styleable.IndicationMarkView)
            topDistance = ta.getDimension(R.styleable.IndicationMarkView_pdTopDistance, 0f)
            leftDistance = ta.getDimension(R.styleable.IndicationMarkView_pdLeftDistance, 0f)
            bgColor = ta.getColor(R.styleable.IndicationMarkView_bgColor, bgColor)
            // Read after bgColor, so a missing itemColor falls back to the already resolved
            // background color.
            itemColor = ta.getColor(R.styleable.IndicationMarkView_itemColor, bgColor)
            ta.recycle()
        }
        cornerRadius = ViewUtil.dp2px(15f)
        itemCornerRadius = ViewUtil.dp2px(3f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        // Insets the indicator by topDistance above and below, so a 40px-high view with
        // topDistance 4 gives a 32px-tall indicator.
        contentHeight = viewHeight - topDistance * 2
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            mBgPaint.color = bgColor
            it.drawRoundRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), mBgPaint)
        }
        canvas?.let {
            mBgPaint.color = itemColor
            it.drawRoundRect(leftDistance + indicatorOffset, topDistance, leftDistance + indicatorOffset + itemWidth, topDistance + contentHeight, itemCornerRadius.toFloat(), itemCornerRadius.toFloat(), mBgPaint)
        }
    }

    /**
     * The value passed becomes the divisor for the inner width. With width 300, leftDistance 10
     * and a value of 4, itemWidth is 280 / 4 = 70. Before the first measure viewWidth is 0, so the
     * calculation is deferred with post until measuredWidth is set.
     */
    fun selectItem(position: Int) {
        currentIndex = position
        if (viewWidth == 0) {
            post {
                viewWidth = measuredWidth
                itemWidth = (viewWidth - 2 * leftDistance) / currentIndex
            }
        } else
            itemWidth = (viewWidth - 2 * leftDistance) / currentIndex
    }

    fun updateOffset(positionOffset: Float, position: Int) {
        // The fractional part is truncated to whole pixels before the full slots are added. For
        // example, itemWidth 70, positionOffset 0.5 and position 1 give 35 + 70 = 105.
        indicatorOffset = (itemWidth * positionOffset).toInt() + position * itemWidth
        invalidate()
    }
}
