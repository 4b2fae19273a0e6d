/*
 * An image view that shows a small 33x24dp icon near a given point, floats it 60dp upward while
 * fading it out, then removes it from the given parent. It starts hidden, and playFloatAnimation
 * both positions and reveals it. After one run the view is hidden and detached.
 */
package com.galmeto.lib_giftview.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.galmeto.lib_giftview.R

class MaotaiOneAnimView : AppCompatImageView {
    var startY = 0
    var startX = 0
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Converted during construction, so the value stays fixed for the view's lifetime.
     */
    val floatDistance = dpToPx(60)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageResource(R.drawable.moutai_icon_one)
        this.visibility = View.GONE
    }

    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(dpToPx(33), dpToPx(24))
    }

    fun playFloatAnimation(startPoint: Point?, rootView: ViewGroup) {
        if (startPoint != null) {
            // The start is offset 20dp left of and 28dp above startPoint: at density 3, start
            // (200,400) gives x 140 and y 316, and the view rises to y 136.
            startX = startPoint.x - dpToPx(20)
            startY = startPoint.y - dpToPx(28)
            this.visibility = View.VISIBLE

            val yAnimation = PropertyValuesHolder.ofFloat("y", startY.toFloat(), (startY - floatDistance).toFloat())
            // x runs from startX to startX, which pins the horizontal position during the float.
            val xAnimation = PropertyValuesHolder.ofFloat("x", startX.toFloat(), startX.toFloat())
            val rotate = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
            val yAnim = ObjectAnimator.ofPropertyValuesHolder(this, yAnimation, xAnimation, rotate)
            yAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    visibility = View.VISIBLE
                }

                // Removal goes through rootView, so rootView has to be this view's parent for the
                // view to leave the hierarchy.
                override fun onAnimationEnd(animation: Animator?) {
                    visibility = View.GONE
                    rootView.removeView(this@MaotaiOneAnimView)
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}

            })
            yAnim.duration = 1500
            yAnim.start()
        }
    }

    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Lookup results are kept per id until clearViewCache is called; ids that resolved to null are
     * retried on each call.
     */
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
