/*
 * Binds each group-goal item into a RecyclerView row built from R.layout.item_groupgoal.
 * BaseQuickAdapter calls convert for each visible row, and convert hands the item to bindGoal.
 * bindGoal loads the gift image, writes the goal text and amount, and styles the tv_single button
 * from the item's status. It then registers tv_single for child-click callbacks, so the hosting
 * screen handles the tap.
 */
package com.example.module_fangroup.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GroupGoalBean

class GroupGoalAdapter : BaseQuickAdapter<GroupGoalBean, BaseViewHolder>(R.layout.item_groupgoal) {

    override fun convert(helper: BaseViewHolder?, item: GroupGoalBean?) {
        bindGoal(helper, item)
    }

    protected fun bindGoal(helper: BaseViewHolder?, bean: GroupGoalBean?) {
        helper?.apply {
            ImageLoader.with(mContext).load(bean?.img).into(itemView.findViewById<ImageView>(R.id.img_gift))
            // Every value here is read null-safely, so a null bean still binds, and null fields
            // concatenate as the text "null". For desctxt "Send gifts", complete 3 and target 10,
            // tv_goal_name shows "Send gifts (3/10)".
            itemView.findViewById<TextView>(R.id.tv_goal_name).text =
                bean?.desctxt + " (" + bean?.complete + "/" + bean?.target + ")"
            itemView.findViewById<TextView>(R.id.tv_result).text = bean?.amounttxt
            itemView.findViewById<TextView>(R.id.img_intimacy).text = " " + bean?.amounttxt

            // Statuses 0 and 1 share one style that shows the item's own words, while 2 and 3 show
            // fixed labels on other backgrounds. Any other status, null included, leaves tv_single
            // as this recycled row last set it.
            when (bean?.status) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_f3455b)
                    itemView.findViewById<TextView>(R.id.tv_single).text = bean?.words
                    itemView.findViewById<TextView>(R.id.tv_single).setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tv_single).setBackgroundResource(R.drawable.shape_f3455b)
                    itemView.findViewById<TextView>(R.id.tv_single).text = bean?.words
                    itemView.findViewById<TextView>(R.id.tv_single).setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.tv_single)
                        .setBackgroundResource(R.drawable.shape_ff75ce_ff4673_r19)
                    itemView.findViewById<TextView>(R.id.tv_single).text = "领取"
                    itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                }
                3 -> {
                    itemView.findViewById<TextView>(R.id.tv_single)
                        .setBackgroundResource(R.drawable.shape_d8d8d8_r19)
                    itemView.findViewById<TextView>(R.id.tv_single).text = "完成"
                    itemView.findViewById<TextView>(R.id.tv_single).setTextColor(Color.WHITE)
                }
            }
            // This runs on every bind so that taps on tv_single reach the adapter's item-child
            // click listener.
            addOnClickListener(R.id.tv_single)
        }
    }
}
