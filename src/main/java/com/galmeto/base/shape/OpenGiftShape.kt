/*
 * Draws the first guide step. It cuts a circle of fixed radius at the target's centre and places
 * one hint image above and to the left of it.
 */
package com.galmeto.base.shape

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.R
import com.qw.curtain.lib.HollowInfo
import com.qw.curtain.lib.shape.Shape

/**
 * 指引：引去礼物圆圈当中，开启猫台的操作。
 */
class OpenGiftShape : Shape {
    override fun drawShape(canvas: Canvas?, paint: Paint?, info: HollowInfo?) {
        val x = info!!.targetBound.left.toFloat() + info.targetBound.width() / 2
        val y = info.targetBound.top.toFloat() + info.targetBound.height() / 2
        // The radius is fixed at 25dp whatever the target's size. The circle is skipped when paint
        // is null.
        val r = (ViewUtil.dpToPx(25F))
        canvas?.apply {
            paint?.run {
                drawCircle(x, y, r.toFloat(), this)
            }

            val resources = AppCache.getContext().resources
            val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_one)
            // The offsets are r+62dp left and r+83dp up, which is 87dp and 108dp from the centre.
            // Decoding and recycling happen on each draw.
            drawBitmap(bitmap, x - r - ViewUtil.dpToPx(62F), y - r - ViewUtil.dpToPx(83F), Paint())
            bitmap.recycle()
        }
    }
}
