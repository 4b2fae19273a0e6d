/*
 * dp and px conversions using the system display density rather than a Context's.
 */
package com.quararen.ut

import android.content.res.Resources

object ViewUtil {

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    @JvmStatic
    fun dp2pxF(dp: Float): Float = dp * density

    /**
     * At density 2.75, 28px gives 10.18 + 0.5, which truncates to 10dp.
     */
    @JvmStatic
    fun px2dp(px: Int): Int = (px / density + 0.5f).toInt()

    @JvmStatic
    fun createDp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dip2px(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun toPx(dp: Float): Float = dp2pxF(dp)

    @JvmStatic
    fun pxToDp(px: Int): Int = px2dp(px)
}
