/*
 * A ViewPager2 page transformer for horizontal pagers that stacks pages over each other: the
 * current page sits on top, the next page slides back over it while growing, and pages further out
 * are shifted by otherTranslationX. Scale runs from minScale up to 1, and when unSelectedItemAlpha
 * isn't 1 a final pass sets alpha from distance alone.
 */
package com.galmeto.live.room.view

import android.os.Build
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 多布局重叠
 */

class OverlapSliderTransformer(
    private val orientation: Int, private val minScale: Float = 0.0f,
    private val unSelectedItemAlpha: Float = 0.0f,
    private val otherTranslationX: Float = 0.0f
) : ViewPager2.PageTransformer {


    init {
        // Both values are fractions; anything outside 0..1 fails construction.
        if (minScale >= 0.0f && minScale <= 1.0f) {
        } else {
            throw IllegalArgumentException("minScale value should be between 1.0 to 0.0")
        }
        if (unSelectedItemAlpha >= 0.0f && unSelectedItemAlpha <= 1.0f) {
        } else {
            throw IllegalArgumentException("unSelectedItemAlpha value should be between 1.0 to 0.0")
        }
    }


    override fun transformPage(page: View, position: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation falls with distance, so the page at position 0 draws above its neighbours.
            page.elevation = -abs(position)
        }
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            when {
                position< -1f ->{
                    page.alpha = 0.0f
                }
                position <= 0f -> {
                    page.alpha = 1.0f
                    page.translationX = 0f
                    page.scaleX = 1.0f
                    page.scaleY = 1.0f
                }
                position <= 1f -> {
                    page.alpha = (1f-position)
                    // Pulls the page back toward the centre: with minScale 0 and position 0.5, it
                    // moves by -0.65 of its width.
                    page.translationX = page.width * (-position) * ( 1f - minScale + 0.3f )
                    // Scale shrinks linearly with distance: minScale 0 and position 0.5 give 0.5.
                    val scaleFactor = minScale + (1f - minScale) * (1f - abs(position))
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }
                else -> {
                    page.translationX = -otherTranslationX
                    // Measured from position 2, so a page two steps away is full size and one at
                    // 1.5 gets minScale plus half the remaining range.
                    val scaleFactor = minScale + (1f - minScale) * (1f - abs(2 - position))
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }
            }
        } else {
            throw IllegalArgumentException("Gives correct orientation value, ViewPager2.ORIENTATION_HORIZONTAL or ViewPager2.ORIENTATION_VERTICAL")
        }
        // This replaces the alpha set above; with the default 0 it always runs, so position 0.5
        // gives 0.75 and position 2 gives 0.125.
        if (unSelectedItemAlpha != 1.0f) {
            if (position<=-1f){
                page.alpha = 0.0f
            }else if (position >= -1.0f && position <= 1.0f) {
                page.alpha = (1 - abs(position)) * 0.5f + 0.5f
            } else {
                page.alpha = 0.5f / abs((position * position))
            }
        }

    }

}
