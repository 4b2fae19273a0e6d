package com.fenrinor.player.video

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

/**
 * A video cover: it fills the view (cropping) when the image's shape is close to the view's, and is
 * shown whole otherwise. "Close" is a relative difference of the width/height ratios of at most
 * [setRatio].
 */
class CoverImgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var tolerance = 0f
    private var imageWidth = 0
    private var imageHeight = 0

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setRatio(ratio: Float) {
        tolerance = ratio
        updateScaleType()
    }

    /** The cover image's own size, in pixels. */
    fun setImageSize(width: Int, height: Int) {
        imageWidth = width
        imageHeight = height
        updateScaleType()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScaleType()
    }

    private fun updateScaleType() {
        if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) return
        val viewRatio = width.toFloat() / height
        val imageRatio = imageWidth.toFloat() / imageHeight
        scaleType = if (abs(imageRatio - viewRatio) / viewRatio <= tolerance) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
    }
}
