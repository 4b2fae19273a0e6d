/*
 * A button for one recharge option, built entirely in code. The constructor adds two centred text
 * lines and fills them according to goldBean.type. A single GradientDrawable serves as the
 * background, and its fill and border are repainted whenever the selected state changes.
 * PayFlowLayout sizes these buttons and toggles their selection.
 */
package com.galmeto.base.pay

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.RechargeListBeanWrap
import com.quararen.ut.ViewUtil

/**
 * One button of the recharge amount grid. goldBean.type 0 is a coin package (coins over price),
 * 1 the star card entry and 2 the free-amount entry. highlighted marks the first package for users
 * who never recharged: it carries a "首充" badge line.
 */
class AmountButtonView(
    context: Context,
    val highlighted: Boolean,
    val goldBean: RechargeListBeanWrap
) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val subTitleView = TextView(context)
    private val frame = GradientDrawable()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Padding, minimum height, corner radius and stroke width all go through ViewUtil.dp2px;
        // this converts dp to pixels, so they scale with screen density.
        val padding = ViewUtil.dp2px(6f)
        setPadding(padding, padding, padding, padding)
        minimumHeight = ViewUtil.dp2px(64f)
        frame.cornerRadius = ViewUtil.dp2px(8f).toFloat()
        setBackground(frame)
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 16f
        titleView.setTextColor(Color.parseColor("#222222"))
        subTitleView.gravity = Gravity.CENTER
        subTitleView.textSize = 12f
        subTitleView.setTextColor(Color.parseColor("#666666"))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(subTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Any type other than 1 or 2 takes the package branch, and that includes TYPE_PACKAGE.
        when (goldBean.type) {
            TYPE_STAR_CARD -> {
                titleView.text = "星卡"
                subTitleView.text = "查看星卡特权"
            }
            TYPE_FREE_AMOUNT -> {
                titleView.text = "自由充值"
                subTitleView.text = "自定义金额"
            }
            else -> {
                val bean = goldBean.rechargeListBean
                titleView.text = "${bean?.coins}金币"
                subTitleView.text = if (highlighted) "¥${bean?.rmb}  首充" else "¥${bean?.rmb}"
            }
        }
        // The frame is painted once here so it has its colours before the first draw, even if the
        // selection never changes.
        updateBackground()
    }

    /**
     * Every selection change passes through here, including the ones PayFlowLayout makes on a tap,
     * so the frame always follows isSelected.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateBackground()
    }

    private fun updateBackground() {
        // Selection wins over the first-recharge highlight. A selected highlighted button gets the
        // red border, and the orange border comes back once it is deselected.
        val stroke = when {
            isSelected -> Color.parseColor("#FF4E6A")
            highlighted -> Color.parseColor("#FFB300")
            else -> Color.parseColor("#DDDDDD")
        }
        frame.setColor(if (isSelected) Color.parseColor("#FFF0F2") else Color.WHITE)
        frame.setStroke(ViewUtil.dp2px(1f), stroke)
    }

    companion object {
        const val TYPE_PACKAGE = 0
        const val TYPE_STAR_CARD = 1
        const val TYPE_FREE_AMOUNT = 2
    }
}
