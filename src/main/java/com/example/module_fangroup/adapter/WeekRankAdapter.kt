/*
 * Binds each AllListBean to an item_member row of a weekly ranking list. The rank cell shows a
 * medal drawable for ranks 1 to 3 and a plain numbered cell otherwise, followed by avatar, name,
 * weekly and total intimacy, group name and level. convert forwards every row to bindItem.
 */
package com.example.module_fangroup.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

class WeekRankAdapter() : BaseQuickAdapter<AllListBean, BaseViewHolder>(R.layout.item_member) {

    override fun convert(holder: BaseViewHolder, item: AllListBean) {
        bindItem(holder,item)
    }

    protected fun bindItem(holder: BaseViewHolder?, bean: AllListBean?) {
            if (holder != null) {
                // Rows are recycled, so the rank text is cleared first; without this a top-three
                // row could keep a number left over from a lower-ranked row.
                holder.itemView.findViewById<TextView>(R.id.tv_ranknum).text = ""
                when (bean!!.rank) {
                    1 -> holder.itemView.findViewById<TextView>(R.id.tv_ranknum)!!
                        .setBackgroundResource(R.drawable.icon_one)
                    2 -> holder.itemView.findViewById<TextView>(R.id.tv_ranknum)!!
                        .setBackgroundResource(R.drawable.icon_two)
                    3 -> holder.itemView.findViewById<TextView>(R.id.tv_ranknum)!!
                        .setBackgroundResource(R.drawable.icon_three)
                    else -> {
                        // Any rank other than 1, 2 or 3, including 0 or a negative value, lands
                        // here; for example rank 7 is shown as the text "7" plus two trailing
                        // spaces on the shape_translate background.
                        holder.itemView.findViewById<TextView>(R.id.tv_ranknum)!!
                            .setBackgroundResource(R.drawable.shape_translate)
                        holder.itemView.findViewById<TextView>(R.id.tv_ranknum)!!.text = "" + bean.rank.toString() + "  "
                    }
                }
                // The avatar is loaded through ImageLoader with the adapter's mContext into the
                // circular head view.
                val builder =
                    ImageLoader.with(mContext)
                        .load(bean.avatar)
                builder.into(holder.itemView.findViewById<CircleImageView>(R.id.img_head))
                holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = bean?.name
                holder.itemView.findViewById<TextView>(R.id.tv_content)!!.text =
                    "本周亲密度:" + Utility.numformat(bean.week_intimacy.toDouble())
                holder.itemView.findViewById<TextView>(R.id.tv_closeNum)!!.text =
                    "总亲密度:" + Utility.numformat(bean.total_intimacy.toDouble())
                holder.itemView.findViewById<TextView>(R.id.tv_groupname)!!.text = bean.fans_name
                holder.itemView.findViewById<TextView>(R.id.tv_fanlevel)!!.text = bean.level.toString() + ""
            }
    }

}
