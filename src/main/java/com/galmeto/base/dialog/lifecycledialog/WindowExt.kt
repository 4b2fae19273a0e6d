package com.galmeto.base.dialog.lifecycledialog

import android.view.Window
import android.view.WindowManager

/**
 * Sets the window's gravity, size and offsets; a null animationStyleresId keeps the current
 * window animation.
 */
fun Window.applyGravityStyle(
    gravity: Int,
    animationStyleresId: Int?,
    width: Int = WindowManager.LayoutParams.MATCH_PARENT,
    height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    x: Int = 0,
    y: Int = 0
) {
    val params = attributes
    params.gravity = gravity
    params.width = width
    params.height = height
    params.x = x
    params.y = y
    if (animationStyleresId != null) {
        params.windowAnimations = animationStyleresId
    }
    attributes = params
}
