/*
 * Holds one item's text, optional icon bitmap, text colour and background colour.
 */
package com.quararen.game.luckypan

import android.graphics.Bitmap

class PanItem(
        var text : String = "",
        val icon : Bitmap? = null,
        val textColor : Int = 0,
        val itemBgColor : Int = 0
)
