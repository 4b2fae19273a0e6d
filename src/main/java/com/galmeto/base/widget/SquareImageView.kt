/*
 * Sizes a RoundImageView so its width is the smaller of its two spec sizes, and its height is that
 * value, or 1.3 times it truncated when isSquare is false.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import com.quararen.widget.RoundImageView

class SquareImageView : RoundImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var isSquare = true
    /**
     * The size set by super is always replaced: specs of 300 by 500 give 300x300, or 300x390.
     * isSqareView only sets the flag, so the new shape appears at the next measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val siez = MeasureSpec.getSize(widthMeasureSpec)
        val siez2 = MeasureSpec.getSize(heightMeasureSpec)
        val minW = kotlin.math.min(siez, siez2)
        if (isSquare) {
            setMeasuredDimension(minW, minW)
        } else {
            setMeasuredDimension(minW, (minW * 1.3).toInt())
        }
    }

    fun isSqareView(isSquare: Boolean) {
        this.isSquare = isSquare
    }
}
