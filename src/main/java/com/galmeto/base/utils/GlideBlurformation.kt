/*
 * Blurs images loaded through Glide. transform draws the source into a bitmap a quarter of its
 * width and height, then blur runs two rounds of a horizontal and a vertical box blur over its
 * pixels. The cache key, equals and hashCode depend only on radius, so Glide reuses a cached
 * result for the same radius.
 */
package com.galmeto.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

/**
 * A Glide transformation that blurs the image with the given radius (pixels of the scaled-down
 * copy, 1..25). The image is first shrunk by SAMPLING, which widens the blur and keeps it cheap.
 */
class GlideBlurformation(context: Context?, private val radius: Int) : BitmapTransformation() {

    /**
     * outWidth and outHeight are not used; the shrunk bitmap is returned and left to the view to
     * scale up.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A 1000x800 image gives 250x200; max(1, …) keeps images under 4 px from asking the pool
        // for a zero-size bitmap.
        val width = max(1, toTransform.width / SAMPLING)
        val height = max(1, toTransform.height / SAMPLING)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(1f / SAMPLING, 1f / SAMPLING)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        // The radius is clamped to 1..25, so 0 blurs with 1 and 40 blurs with 25.
        blur(bitmap, min(max(radius, 1), 25))
        return bitmap
    }

    /** Two passes of a horizontal then vertical box blur, close to a Gaussian. */
    private fun blur(bitmap: Bitmap, r: Int) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(w * h)
        // The passes alternate between pixels and buffer, so each round ends with its result back
        // in pixels, ready for setPixels.
        repeat(2) {
            boxBlur(pixels, buffer, w, h, r, horizontal = true)
            boxBlur(buffer, pixels, w, h, r, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            fun index(i: Int): Int {
                // Positions past either end repeat the edge pixel, so borders stay filled instead
                // of fading to transparent.
                val c = min(max(i, 0), length - 1)
                return if (horizontal) line * w + c else c * w + line
            }
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            for (i in -r..r) {
                val p = src[index(i)]
                a += p ushr 24; red += (p shr 16) and 0xff; green += (p shr 8) and 0xff; blue += p and 0xff
            }
            // Worked row with r = 1 and values 0, 30, 60: the window sums are 30, 90 and 150, each
            // divided by n = 3, giving 10, 30 and 50.
            val n = 2 * r + 1
            for (i in 0 until length) {
                dst[index(i)] = ((a / n) shl 24) or ((red / n) shl 16) or ((green / n) shl 8) or (blue / n)
                // The window slides by one, dropping the pixel at i-r and adding the one at i+r+1,
                // so each line costs O(length) whatever r is.
                val out = src[index(i - r)]
                val inp = src[index(i + r + 1)]
                a += (inp ushr 24) - (out ushr 24)
                red += ((inp shr 16) and 0xff) - ((out shr 16) and 0xff)
                green += ((inp shr 8) and 0xff) - ((out shr 8) and 0xff)
                blue += (inp and 0xff) - (out and 0xff)
            }
        }
    }

    /**
     * Uses the raw radius, so 30 and 40 are cached apart even though both blur at 25.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurformation && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius * 1000

    companion object {
        private const val ID = "com.galmeto.base.utils.GlideBlurformation."
        private const val SAMPLING = 4
    }
}
