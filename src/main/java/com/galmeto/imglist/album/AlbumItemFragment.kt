/*
 * FrameLayout that measures itself from its specs: the width is chosen from the two spec sizes,
 * and the height is that width times aspectRatio, truncated to an Int. Children are measured with
 * exact specs, and then the same size is recorded. setAspectRatio triggers a new layout only when
 * the ratio changes.
 */
package com.galmeto.imglist.album

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min

/**
 * 按给定宽高比测量：宽取测量宽高中的较小值，高为宽乘以宽高比
 */
class AlbumItemFragment : FrameLayout {
    private var aspectRatio = 1F

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setAspectRatio(aspectRatio: Float) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If either whole spec is 0 (UNSPECIFIED, size 0), max picks the other side, so specs 0
        // and EXACTLY 320 give 320.
        val result = if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
            max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        } else {
            min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((result * aspectRatio).toInt(), MeasureSpec.EXACTLY)
        )
        // Records result by result*aspectRatio after the children are measured. Example: 301 at
        // ratio 0.75 gives 225, because toInt truncates 225.75.
        setMeasuredDimension(result, (result * aspectRatio).toInt())
    }
}
