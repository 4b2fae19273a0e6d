package com.galmeto.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.R

/**
 * The small user level badge: the stage picture of the level with the number on it. Stages as in
 * BigUserLevelView: below 30, 30, 60, 90, then 101 to 105 and up show the badge only.
 */
class SmallUserLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivCover = ImageView(context).apply { adjustViewBounds = true }
    private val tvLevel = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 9f
        paint.isFakeBoldText = true
    }

    init {
        val density = resources.displayMetrics.density
        addView(ivCover, LayoutParams((36 * density).toInt(), (16 * density).toInt(), Gravity.CENTER_VERTICAL))
        addView(tvLevel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL).apply {
            leftMargin = (18 * density).toInt()
        })
        setLevel("1")
    }

    /** level is the level number as text; text that is not a number counts as level 0. */
    fun setLevel(level: String) {
        val value = level.trim().toIntOrNull() ?: 0
        tvLevel.text = value.toString()
        tvLevel.visibility = if (value >= 101) GONE else VISIBLE
        ivCover.setImageResource(
            when {
                value >= 105 -> R.drawable.flag_icon_level_stage_big_9
                value >= 104 -> R.drawable.flag_icon_level_stage_big_8
                value >= 103 -> R.drawable.flag_icon_level_stage_big_7
                value >= 102 -> R.drawable.flag_icon_level_stage_big_6
                value >= 101 -> R.drawable.flag_icon_level_stage_big_5
                value >= 90 -> R.drawable.flag_icon_level_stage_big_4
                value >= 60 -> R.drawable.flag_icon_level_stage_big_3
                value >= 30 -> R.drawable.flag_icon_level_stage_big_2
                else -> R.drawable.flag_icon_level_stage_big_1
            }
        )
    }
}
