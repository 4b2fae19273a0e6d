/*
 * Shows a short-lived banner announcing the increased win rate. Each call inflates a fresh child
 * from the layout and fills in its text when the animation starts. The child then floats upward
 * while fading and is removed when the animation ends. Calls can overlap, since each one keeps its
 * own child and its own AnimatorSet.
 */
package com.galmeto.lib_giftview.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.galmeto.lib_giftview.R
import com.galmeto.live.room.maotai.MaotaiHelper

class MaotaiChanceIncreaseView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The final translationY of each banner, negated when used so the banner ends above its
     * laid-out position; it is converted from 40dp once at construction.
     */
    val riseDistance: Int
    private var viewCache: HashMap<Int, View?>? = null

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 1.33 is 26.6,
        // which becomes 27.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    init {
        riseDistance = dpToPx(40)
    }

    fun showChanceIncrease() {
        // Passing this layout as parent with attachToRoot false gives the child matching layout
        // params, while addView below does the actual attaching.
        val chanceView = LayoutInflater.from(context).inflate(R.layout.layout_maotai_chance_increase_view, this, false)

        addView(chanceView)
        val animatorSet = AnimatorSet()
        val alpha = ObjectAnimator.ofFloat(chanceView, "alpha", 1f, 0f)
        // Starts half this view's height plus 20dp below the child's laid-out top, then rises to
        // riseDistance above it; height is 0 if this view has not been laid out yet.
        val translationY = ObjectAnimator.ofFloat(chanceView, "translationY", height.toFloat() / 2 + dpToPx(20), -riseDistance.toFloat())
        animatorSet.playTogether(alpha, translationY)
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.duration = 1500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // 拼接文案
                val percentage: Any = if (MaotaiHelper.totalNum == 0) 0.0f else String.format("%.2f", 1.0f / MaotaiHelper.totalNum * 100)
                val dynamicText = "茅台获奖率增加<font color='#FFE566'>$percentage%</font>"

                // 设置文案
                val tvMaotaiChance = chanceView.findViewById<TextView>(R.id.tv_maotai_chance)
                tvMaotaiChance.text = Html.fromHtml(dynamicText)
                chanceView.visibility = View.VISIBLE
            }

            // Removing the child here keeps repeated calls from piling up finished banners.
            override fun onAnimationEnd(animation: Animator?) {
                chanceView.visibility = GONE
                chanceView.clearAnimation()
                this@MaotaiChanceIncreaseView.removeView(chanceView)
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorSet.start()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
