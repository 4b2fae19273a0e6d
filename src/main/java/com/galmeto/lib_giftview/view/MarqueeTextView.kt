package com.galmeto.lib_giftview.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line tip that scrolls sideways when it is longer than the view. */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var scrolling = false

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setHorizontallyScrolling(true)
    }

    /** Starts (or restarts, after a text change) the marquee. */
    fun startScroll() {
        scrolling = true
        isSelected = true
    }

    // The marquee only runs in a focused view.
    override fun isFocused(): Boolean = scrolling || super.isFocused()
}
