package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.quararen.moment.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The moment tabs' indicator: a short rounded bar centred under the selected title, sliding
 * between two titles while the pager is dragged.
 */
class QiliaoIndicator(context: Context) : View(context), IPagerIndicator {

    private val density = context.resources.displayMetrics.density
    private val barWidth = 16 * density
    private val barHeight = 4 * density
    private val bottomOffset = 4 * density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_18_text)
    }
    private val barRect = RectF()
    private var positions: List<PositionData>? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val list = positions
        if (list.isNullOrEmpty()) return
        val last = list.size - 1
        val current = list[position.coerceIn(0, last)]
        val next = list[(position + 1).coerceIn(0, last)]
        // The centre moves linearly from the current title's centre to the next one's.
        val centerX = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset
        barRect.left = centerX - barWidth / 2
        barRect.right = centerX + barWidth / 2
        barRect.bottom = height - bottomOffset
        barRect.top = barRect.bottom - barHeight
        invalidate()
    }

    /** The position is already drawn through onPageScrolled. */
    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: MutableList<PositionData>?) {
        positions = dataList
    }
}
