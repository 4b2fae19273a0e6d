/*
 * CardView that sizes itself from its measure specs: the width is chosen from the two spec sizes,
 * and the height is that width times aspectRatio. Both are passed back as exact specs for a second
 * measure pass. Callers change the ratio through setAspectRatio, which triggers a new layout.
 */
package com.galmeto.imglist.album

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import kotlin.math.max
import kotlin.math.min

/**
 * 按给定宽高比测量：宽取测量宽高中的较小值，高为宽乘以宽高比
 */
class AlbumItemContainerView : CardView {
    private var aspectRatio = 1F

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setAspectRatio(aspectRatio: Float) {
        // Layout is requested only when the ratio actually changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass lets CardView measure normally; the exact pass below replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A whole spec of 0 is UNSPECIFIED with size 0, so max takes the other side; otherwise min
        // is used. Example: sizes 300 and 500 give 300, and a ratio of 1.5 makes the height 450.
        val result = if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        } else {
            min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((result * aspectRatio).toInt(), MeasureSpec.EXACTLY)
        )
    }
}
