/*
 * Draws one step of a Curtain guide overlay. It cuts a rounded rectangle, padded by 8dp, around
 * the target view, then places a hand image and a hint image relative to that target. The
 * rectangle uses the paint the library supplies, while each image uses a new default Paint.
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
 * 指引四：选择赠送猫台数量。
 */
class ChooseSendShape : Shape {
    override fun drawShape(canvas: Canvas?, paint: Paint?, info: HollowInfo?) {
        // x and y are the target's centre. info must not be null, or the !! throws.
        val x = info!!.targetBound.left.toFloat() + info.targetBound.width() / 2
        val y = info.targetBound.top.toFloat() + info.targetBound.height() / 2
        canvas?.apply {
            // Each side grows by 8dp and the corners use a 6dp radius, so a 100x40dp target gets a
            // 116x56dp hole.
            drawRoundRect(
                    RectF(info.targetBound.left.toFloat() - ViewUtil.dpToPx(8F), info.targetBound.top.toFloat() - ViewUtil.dpToPx(8F), info.targetBound.right.toFloat() + ViewUtil.dpToPx(8F), info.targetBound.bottom.toFloat() + ViewUtil.dpToPx(8F)),
                    ViewUtil.dpToPx(6F).toFloat(), ViewUtil.dpToPx(6F).toFloat(), paint!!)

            val resources = AppCache.getContext().resources
            val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_hand_three)
            // x minus half the width is the left edge, so the hand sits 55dp left of it. Each
            // bitmap is recycled after drawing and decoded again on every call.
            drawBitmap(bitmap, x - info.targetBound.width() / 2 - ViewUtil.dpToPx(55F), y - ViewUtil.dpToPx(30F), Paint())
            bitmap.recycle()

            val bitmap2: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_four)
            // This anchor is the right edge minus 100dp and the top edge minus 55dp.
            drawBitmap(bitmap2, x + info.targetBound.width() / 2 - ViewUtil.dpToPx(100F), y - info.targetBound.height() / 2 - ViewUtil.dpToPx(55F), Paint())
            bitmap2.recycle()
        }
    }
}
