/*
 * A text view that consumes every touch event and fires a click on press. While feedback is on, it
 * grows to 1.1x on the first move and shrinks back on release. A small id-to-view map caches
 * findViewById lookups.
 */
package com.galmeto.lib_giftview.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class ClickFeedbackTextView : AppCompatTextView {
    /**
     * Writes are copied to feedbackActive, which gates the scale animation, while this flag gates
     * the click.
     */
    var feedbackEnabled = true
        set(value) {
            field = value
            feedbackActive = value
        }

    private var viewCache: HashMap<Int, View?>? = null
    private var scaledUp = false
    private var scaleAnimator: AnimatorSet? = null
    private var feedbackActive = true

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            // Action 0 is ACTION_DOWN, so the click fires on press rather than on release, and
            // each new gesture clears scaledUp.
            0    -> {
            if (feedbackEnabled) {
                performClick()
            }
            scaledUp = false
        }
            // ACTION_MOVE (2) scales up once per gesture, because scaledUp stops later moves from
            // restarting the animation.
            2    -> if (!scaledUp && feedbackActive) {
                animateScale(1.0f, 1.1f, 300)
                scaledUp = true
            }
            // On ACTION_UP (1) the view shrinks back only if a move grew it, so a tap without
            // movement never animates.
            1    -> if (scaledUp && feedbackActive) {
                animateScale(1.1f, 1.0f, 300)
                scaledUp = false
            }
        }
        // Returning true for every action claims the whole gesture, so its later events keep
        // arriving here.
        return true
    }

    private fun animateScale(fromScale: Float, toScale: Float, duration: Int) {
        val scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", fromScale, toScale)
        val scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", fromScale, toScale)

        // A fresh AnimatorSet replaces the previous one for every scale change.
        scaleAnimator?.cancel()
        scaleAnimator = AnimatorSet()
        scaleAnimator!!.play(scaleUpX).with(scaleUpY)
        scaleAnimator!!.duration = duration.toLong()
        scaleAnimator!!.start()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null entry counts as a miss, so ids that findViewById cannot resolve are looked up
        // again on every call.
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
