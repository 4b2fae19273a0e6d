/*
 * An image view that flies a fixed 50x44dp icon along a curved path toward a target point while
 * shrinking it to half size. playFlyAnimation drives a ValueAnimator with a BezierEvaluator, and
 * positionUpdateListener writes each value into the view's x and y. That animator runs together
 * with a scale animator and reports its end through the caller's listener. The view starts hidden
 * and becomes visible only through playFlyAnimation.
 */
package com.galmeto.lib_giftview.view

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.galmeto.lib_giftview.R

class MaotaiCheersGiftView : AppCompatImageView {
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageResource(R.drawable.maotai_icon_ganbei)
        this.visibility = View.GONE
    }

    constructor(context: Context) : this(context, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measured size is always 50x44dp, whatever the parent's measure specs allow.
        setMeasuredDimension(dpToPx(50), dpToPx(44))
    }

    fun playFlyAnimation(startPoint: Point?, endPoint: Point?, endListener: AnimatorListenerAdapter) {
        // The view is shown even when a point is null; in that case no animation runs and
        // endListener is never called.
        this.visibility = View.VISIBLE

        if (startPoint != null && endPoint != null) {
            val startEndPoint = Point()
            // The path ends 15dp right of and 10dp above endPoint, not on it.
            startEndPoint.x = endPoint.x + dpToPx(15)
            startEndPoint.y = endPoint.y - dpToPx(10)

            // The control point is the midpoint pushed 15dp right: with density 2, start (100,500)
            // and end (300,100) give control (230,300) and path end (330,80).
            val controlPoint = Point((startPoint.x + endPoint.x) / 2 + dpToPx(15), (endPoint.y + startPoint.y) / 2)

            val evaluator = BezierEvaluator(controlPoint)

            this.alpha = 1.0f
            val animator = ValueAnimator.ofObject(evaluator, startPoint, startEndPoint)
            animator.addUpdateListener(positionUpdateListener)
            animator.setTarget(animator)
            animator.duration = 1200
            // endListener is attached to the position animator, so it fires when the curve
            // finishes.
            animator.addListener(endListener)
            animator.interpolator = AccelerateInterpolator()

            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.5f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f)
            val scale = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY)
            scale.duration = 600
            scale.interpolator = AccelerateInterpolator()

            val bezierAnimatorSet = AnimatorSet()
            bezierAnimatorSet.play(animator).with(scale)
            // The set's duration is applied to both children, so the scale also lasts 1200ms
            // rather than 600ms.
            bezierAnimatorSet.duration = 1200
            bezierAnimatorSet.start()
        }
    }

    private val positionUpdateListener = object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
            if (valueAnimator != null) {
                // Setting x and y places the view's top-left corner on the curve point.
                val fallingPoint = valueAnimator.animatedValue as Point
                this@MaotaiCheersGiftView.x = fallingPoint.x.toFloat()
                this@MaotaiCheersGiftView.y = fallingPoint.y.toFloat()
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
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
