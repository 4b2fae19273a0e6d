/*
 * Shows a user level as a badge image with the number drawn over it in a custom font. setLevel
 * picks the badge tier and whether the number is shown. onMeasure scales the number's text size to
 * the offered width, so the text keeps the same proportion to the icon at any size.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galmeto.base.R
import com.galmeto.base.utils.ScreenUtils

class BigUserLevelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_user_leve_big, this, true)

        // The font is loaded from the app assets on each construction, and createFromAsset throws
        // if the asset file is missing.
        val mtypeFace = Typeface.createFromAsset(context.assets, "DINCond-Bold.otf")
        findViewById<TextView>(R.id.tvLevel).setTypeface(mtypeFace)


    }

    /**
     * 填充数据
     */
    public fun setLevel(level: String) {
        findViewById<TextView>(R.id.tvLevel).text = level
        // The number is made visible first so that a view reused after a level of 101 or more
        // shows it again for lower levels.
        findViewById<TextView>(R.id.tvLevel).visibility = View.VISIBLE
        // Each branch reparses the string, so a value that isn't a decimal integer throws
        // NumberFormatException. Levels from 101 get one badge per level, capped at 105, and hide
        // the number. For example, "103" shows big_7 with no text, while "75" falls into the 60
        // band and shows big_3 with the number.
        if (level.toInt() >= 105) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_9)
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
        } else if (level.toInt() >= 104) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_8)
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
        } else if (level.toInt() >= 103) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_7)
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
        } else if (level.toInt() >= 102) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_6)
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
        } else if (level.toInt() >= 101) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_5)
            findViewById<TextView>(R.id.tvLevel).visibility = View.GONE
        } else if (level.toInt() >= 90) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_4)
        } else if (level.toInt() >= 60) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_3)
        } else if (level.toInt() >= 30) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_2)
        } else {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_1)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (parent != null) {

            val mWidth = MeasureSpec.getSize(widthMeasureSpec)
            val perviewIcxoW = 84  //图标原始大小

            val perviewTextSize = 20
            // The text size is scaled from a reference of 20 at an 84 dp icon. For a width of 168
            // dp, 168 / 84 * 20 gives 40, which setTextSize takes in its default scaled-pixel
            // unit.
            val dstextSize = (ScreenUtils.px2dip(context, mWidth) / perviewIcxoW.toFloat()) * perviewTextSize.toFloat()

            findViewById<TextView>(R.id.tvLevel).setTextSize(dstextSize)
        }
    }
}
