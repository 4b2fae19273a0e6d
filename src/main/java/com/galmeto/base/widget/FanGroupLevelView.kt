/*
 * Inflates a fan badge layout and fills in the group name and the level text. The level is shown
 * as given, with no parsing or range check.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.galmeto.base.R

class FanGroupLevelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        initViewView()
    }

    private fun initViewView() {
        LayoutInflater.from(context).inflate(R.layout.view_fanin, this, true)
    }

    /**
     * 填充数据
     */
    public fun setLevel(fansName: String, fanLevel: String) {
        // The parameters come in name, then level order, so passing them swapped puts each text in
        // the other field.
        findViewById<TextView>(R.id.tv_fanlevel).text = fanLevel
        findViewById<TextView>(R.id.tv_groupname).text = fansName

    }


}
