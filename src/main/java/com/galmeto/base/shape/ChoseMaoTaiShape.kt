/*
 * Draws the guide step that selects a package. It cuts a rounded rectangle exactly matching the
 * target bounds, then draws a hand beside the target and a hint image above it. Images use fresh
 * Paint objects, so the supplied paint's settings don't reach them.
 */
package com.galmeto.base.shape

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.R
import com.qw.curtain.lib.HollowInfo
import com.qw.curtain.lib.shape.Shape

/**
 * 指引三：选择猫台包。
 */
class ChoseMaoTaiShape : Shape {
    override fun drawShape(canvas: Canvas?, paint: Paint?, info: HollowInfo?) {
        val x = info!!.targetBound.left.toFloat() + info.targetBound.width() / 2
        val y = info.targetBound.top.toFloat() + info.targetBound.height() / 2
        canvas?.apply {
            // There is no padding, so the hole matches targetBound with 6dp corners. A null paint
            // throws here through !!.
            drawRoundRect(
                    RectF(info.targetBound.left.toFloat(), info.targetBound.top.toFloat(), info.targetBound.right.toFloat(), info.targetBound.bottom.toFloat()),
                    ViewUtil.dpToPx(6F).toFloat(), ViewUtil.dpToPx(6F).toFloat(), paint!!)

            val resources = AppCache.getContext().resources
            val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_hand_two)
            // x plus half the width is the right edge, so the hand starts there, 15dp above the
            // centre.
            drawBitmap(bitmap, x + info.targetBound.width() / 2, y - ViewUtil.dpToPx(15F), Paint())
            bitmap.recycle()

            val bitmap2: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_three)
            // The hint's left aligns with the target's left edge, and its top is 47dp above the
            // target's top.
            drawBitmap(bitmap2, x - info.targetBound.width() / 2, y - info.targetBound.height() / 2 - ViewUtil.dpToPx(47F), Paint())
            bitmap2.recycle()
        }
    }
}
