/*
 * A frame container whose height is derived from its width, so it keeps one shape at any width.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NewestItemContainer : FrameLayout {

    constructor(context: Context?) : this(context, null)


    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)


    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    )


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The call to super first measures the children with the original specs. The size set
        // below changes only this container's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        // For example, a width of 300 gives 300 / 0.751634 ≈ 399.1, which is truncated to a height
        // of 399.
        var height = width / (0.751634f)

        setMeasuredDimension(width, height.toInt())
    }
}
