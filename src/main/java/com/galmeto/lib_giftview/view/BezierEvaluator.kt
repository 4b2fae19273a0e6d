/*
 * Maps an animation fraction to a Point on a quadratic Bezier curve between the start and end
 * values, bent toward controlPoint.
 */
package com.galmeto.lib_giftview.view

import android.animation.TypeEvaluator
import android.graphics.Point

class BezierEvaluator (val controlPoint: Point) :TypeEvaluator<Point>{
    // Quadratic Bezier curve through controlPoint
    override fun evaluate(fraction: Float, startValue: Point?, endValue: Point?): Point {
        val oneMinusT = 1 - fraction
        // At fraction 0.5 with start x 0, control x 100 and end x 200, x is 0 + 50 + 50 = 100;
        // both coordinates are truncated to Int.
        val x = oneMinusT * oneMinusT * startValue!!.x + 2 * fraction * oneMinusT * controlPoint.x + fraction * fraction * endValue!!.x
        val y = oneMinusT * oneMinusT * startValue.y + 2 * fraction * oneMinusT * controlPoint.y + fraction * fraction * endValue.y
        return Point(x.toInt(), y.toInt())
    }
}
