/*
 * A badge with a name label whose colours come from a style attribute. Its setter marks the label
 * as selected when the text is wider than the label.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.galmeto.base.R

import kotlinx.android.synthetic.main.layout_family_icon.view.*

class FamilyIconView : FrameLayout {
    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.layout_family_icon, this, true)

        val array = context.obtainStyledAttributes(attrs, R.styleable.FamilyIconView)
        val style = array.getInt(R.styleable.FamilyIconView_style, 0)
        // Style 0, which is also the default when the attribute is absent, gives the first
        // background with white text. Any other value gives the second background with a fixed hex
        // colour.
        if (style == 0) {
            ll_root.setBackgroundResource(R.drawable.bg_family_icon)
            tvName.setTextColor(resources.getColor(R.color.white))
        } else {
            ll_root.setBackgroundResource(R.drawable.bg_family_icon_two)
            tvName.setTextColor(Color.parseColor("#B9710A"))
        }
        array.recycle()
    }

    fun setText(title:String){
        tvName.text=title
        // The width is 0 before layout, so any non-empty text set at that point counts as wider
        // and is selected. Selection is what lets a marquee-ellipsized TextView scroll.
        if(tvName.paint.measureText(tvName.text.toString())>tvName.width){
            tvName.isSelected=true
        }
    }
}
