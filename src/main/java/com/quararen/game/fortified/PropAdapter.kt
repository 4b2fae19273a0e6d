/*
 * Binds each FortifiedProp into a row through BaseQuickAdapter, drawing the selected prop in the
 * active style. convert() passes every row to bindProp(), which compares the item with the shared
 * selectedProp, then fills in the name, the count badge and the image. Selection is read only
 * while binding, so rows change style only when they are rebound after selectedProp changes.
 */
package com.quararen.game.fortified

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.game.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FortifiedProp

/**
 * Starts with an empty list. Rows come from data set on the adapter later.
 */
class PropAdapter :
    BaseQuickAdapter<FortifiedProp, BaseViewHolder>(R.layout.game_item_prop, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: FortifiedProp) {
        bindProp(helper, item)
    }

    /**
     * 绑定道具值
     */
    protected fun bindProp(
        helper: BaseViewHolder,
        item: FortifiedProp
    ) {
        // Compares with ==, which uses FortifiedProp.equals. A null selectedProp matches no row.
        if (item == selectedProp) {
            helper.itemView.findViewById<FrameLayout>(R.id.flItem)
                .setBackgroundResource(R.drawable.game_turntable_gift_btn_active)
            helper.itemView.findViewById<TextView>(R.id.tvPropCount)
                .setBackgroundResource(R.drawable.game_turntable_label_img_active)
            helper.itemView.findViewById<TextView>(R.id.tvPropCount)
                .setTextColor(Color.parseColor("#5F4707"))
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvPropCount)
                .setBackgroundResource(R.drawable.game_turntable_label_img_normal)
            helper.itemView.findViewById<FrameLayout>(R.id.flItem)
                .setBackgroundResource(R.drawable.game_turntable_gift_btn_normal)
            helper.itemView.findViewById<TextView>(R.id.tvPropCount)
                .setTextColor(Color.parseColor("#191E26"))
        }
        helper.itemView.findViewById<TextView>(R.id.tvPropName).text = item.grab_name
        // An empty or "0" count hides the badge. For example, num "3" shows the badge with the
        // text 3.
        if (TextUtils.isEmpty(item.num) || item.num == "0") {
            helper.itemView.findViewById<TextView>(R.id.tvPropCount).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvPropCount).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(item.id)) {
                helper.itemView.findViewById<TextView>(R.id.tvPropCount).text = item.num.toString()
            }
        }
        if (!TextUtils.isEmpty(item.img)) {
            val builder = ImageLoader.with(mContext).load(item.img)
            builder.into(helper.itemView.findViewById<ImageView>(R.id.ivProp))
        }
    }

    companion object {
        /**
         * Lives in the companion object, so every PropAdapter instance shares it and it outlives
         * any single list.
         */
        var selectedProp: FortifiedProp? = null
    }
}
