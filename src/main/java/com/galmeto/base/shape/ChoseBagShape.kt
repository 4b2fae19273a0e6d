/*
 * Draws the guide step that points at a bag. It cuts a fixed-size rounded rectangle around the
 * target's centre, then draws a hand image and a hint image offset from that centre. Only the
 * cut-out uses the supplied paint.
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
 * 指引二：选择背包。
 */
class ChoseBagShape : Shape {
    override fun drawShape(canvas: Canvas?, paint: Paint?, info: HollowInfo?) {
        val x = info!!.targetBound.left.toFloat() + info.targetBound.width() / 2
        val y = info.targetBound.top.toFloat() + info.targetBound.height() / 2
        canvas?.apply {
            paint?.run {
                // The hole ignores the target's size and spans x±20dp horizontally and y-14dp to
                // y+30dp vertically, which gives 40dp by 44dp with 6dp corners. If paint is null,
                // no hole is drawn.
                drawRoundRect(x - ViewUtil.dpToPx(20F), y - ViewUtil.dpToPx(14F), x + ViewUtil.dpToPx(20F), y + ViewUtil.dpToPx(30F), ViewUtil.dpToPx(6F).toFloat(), ViewUtil.dpToPx(6F).toFloat(), this)
            }

            val resources = AppCache.getContext().resources
            val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_hand_one)
            // The hand's top-left corner is 70dp left of the centre at centre height.
            drawBitmap(bitmap, x - ViewUtil.dpToPx(70F), y, Paint())
            bitmap.recycle()

            val bitmap2: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.live_guide_moutai_img_two)
            // This is 21dp right then 100dp left of centre, and 20dp plus 47dp above it.
            drawBitmap(bitmap2, x + ViewUtil.dpToPx(21F) - ViewUtil.dpToPx(100F), y - ViewUtil.dpToPx(20F) - ViewUtil.dpToPx(47F), Paint())
            bitmap2.recycle()
        }
    }
}
