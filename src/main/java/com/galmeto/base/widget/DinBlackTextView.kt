/*
 * A text view that replaces its typeface with a black italic DIN font loaded from the app assets
 * at construction.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class DinBlackTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context?.assets, "DIN-BlackItalic.otf")
    }

}
