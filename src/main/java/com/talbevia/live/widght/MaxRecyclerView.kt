/*
 * Replaces the height spec so a wrap_content list measures to the height its items need instead of
 * the space its parent offers.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxRecyclerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context!!, attrs, defStyle) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // MAX_VALUE shr 2 fits within the 30 size bits of a MeasureSpec.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }


}
