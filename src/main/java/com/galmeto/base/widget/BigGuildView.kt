/*
 * Inflates a fixed layout into a frame and lets callers fill in a name and pick one of four level
 * images.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.base.R

class BigGuildView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Inflation runs in init, so the child views looked up in setDate exist as soon as the
        // view is constructed.
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_guide_big, this, true)
    }

    /**
     * 填充数据
     */
    public fun setDate(level: Int, name: String) {
        findViewById<TextView>(R.id.tvGuideName).text = name

        // Only levels 1 to 4 change the image; any other value leaves whatever was shown before,
        // such as the layout's default or the previous level's image.
        when (level) {
            1 -> findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_1)
            2 -> findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_2)
            3 -> findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_3)
            4 -> findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_society_big_4)
        }

    }
}
