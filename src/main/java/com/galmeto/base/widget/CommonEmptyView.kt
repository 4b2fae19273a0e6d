/*
 * Builds its content in code as a centred column of an icon over a tip text. The icon, tips and
 * tip colour set by callers are kept in fields, and setErrorType decides which of them appear. The
 * setters for the no-data content redraw it only while code 2 is showing, so values set under
 * other codes take effect on the next setErrorType(2).
 */
package com.galmeto.base.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galmeto.base.R

/**
 * The list empty view: an icon over a tip, centred. setErrorType(1) shows the no-network picture,
 * 2 the empty icon with the tips, 3 hides the view. With dark support on (the default) the text
 * turns light in night mode.
 */
class CommonEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IEmptyView {

    private val ivEmpty = ImageView(context)
    private val tvTips = TextView(context)
    private var emptyIcon = R.drawable.moments_img_blank
    private var emptyTips = "暂无数据"
    private var supportDark = true
    private var customTipColor: Int? = null

    private var errorType = 2

    fun getErrorType(): Int = errorType

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        content.addView(ivEmpty, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        tvTips.gravity = Gravity.CENTER
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val tipsParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tipsParams.topMargin = (12 * resources.displayMetrics.density).toInt()
        content.addView(tvTips, tipsParams)
        addView(content, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The colour is fixed before the first state is shown, and it is worked out again only
        // when setEmptyTipTextColor or setSupportDark runs.
        applyTipColor()
        setErrorType(2)
    }

    fun setEmptyIcon(iconRes: Int) {
        emptyIcon = iconRes
        if (errorType == 2) showEmpty()
    }

    fun setEmptyTips(tips: String) {
        emptyTips = tips
        if (errorType == 2) tvTips.text = tips
    }

    /** colorRes is a colour resource, sizeSp the tip size in sp. */
    fun setEmptyTipTextColor(colorRes: Int, sizeSp: Int) {
        // Once a custom colour is set it wins over the night-mode choice, so setSupportDark then
        // changes nothing visible.
        customTipColor = ContextCompat.getColor(context, colorRes)
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
        applyTipColor()
    }

    /** color is a colour value, not a resource. */
    fun setCustomEmptyBackground(color: Int) {
        setBackgroundColor(color)
    }

    fun setSupportDark(support: Boolean) {
        supportDark = support
        applyTipColor()
    }

    override fun setErrorType(type: Int) {
        // Codes other than 1, 2 and 3 change nothing, and the view keeps its previous state.
        when (type) {
            1 -> {
                errorType = 1
                visibility = VISIBLE
                ivEmpty.setImageResource(R.drawable.pic_empty_network)
                // Made visible again because showEmpty hides the icon when emptyIcon is 0.
                ivEmpty.visibility = VISIBLE
                // Only the text view changes and emptyTips is kept, so a later setErrorType(2)
                // brings back the caller's tips.
                tvTips.text = "网络不给力，请稍后重试"
            }
            2 -> {
                errorType = 2
                visibility = VISIBLE
                showEmpty()
            }
            3 -> {
                errorType = 3
                // Only the whole view is hidden, and the icon and text stay as they were for the
                // next visible code.
                visibility = GONE
            }
        }
    }

    private fun showEmpty() {
        // An icon of 0 leaves only the tips.
        if (emptyIcon == 0) {
            ivEmpty.visibility = GONE
        } else {
            ivEmpty.setImageResource(emptyIcon)
            ivEmpty.visibility = VISIBLE
        }
        tvTips.text = emptyTips
    }

    private fun applyTipColor() {
        val custom = customTipColor
        val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        tvTips.setTextColor(
            when {
                // The custom colour comes first. Next comes the night-mode colour, used when dark
                // support is on and uiMode reports night. Otherwise the day colour is used.
                custom != null -> custom
                supportDark && night -> Color.parseColor("#CCCCCC")
                else -> Color.parseColor("#999999")
            }
        )
    }
}
