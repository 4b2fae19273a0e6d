package com.galmeto.module.entrance

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The guild list filter: all guilds, or the guilds of one level. A pick reports its type (0 for
 * all, otherwise the level) and label, then closes the popup.
 */
class OrganizeSelectPup(context: Context?) : PopupWindow(context) {

    interface OnClickPupCallback {
        fun onClickPup(type: Int, name: String)
    }

    private var callback: OnClickPupCallback? = null

    init {
        val ctx = requireNotNull(context)
        val density = ctx.resources.displayMetrics.density
        val list = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        TYPES.forEach { (type, name) ->
            list.addView(TextView(ctx).apply {
                text = name
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    (120 * density).toInt(), (40 * density).toInt()
                )
                setOnClickListener {
                    callback?.onClickPup(type, name)
                    dismiss()
                }
            })
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setClickPupCallback(callback: OnClickPupCallback?) {
        this.callback = callback
    }

    companion object {
        private val TYPES = listOf(
            0 to "全部",
            1 to "一级公会",
            2 to "二级公会",
            3 to "三级公会",
            4 to "四级公会"
        )
    }
}
