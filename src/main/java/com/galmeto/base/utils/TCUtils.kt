package com.galmeto.base.utils

import android.content.Context

object TCUtils {

    /** dp converted to whole pixels for the context's screen density, rounded. */
    @JvmStatic
    fun dp2pxConvertInt(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
