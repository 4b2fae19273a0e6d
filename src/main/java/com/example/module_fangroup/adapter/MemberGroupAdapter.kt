/*
 * Binds fan-group member rows from R.layout.item_omember. convert passes each Mem to bindMember,
 * which loads the avatar and fills in the name, intimacy, companion-day and fan-level text. It
 * also makes the avatar tappable through the adapter's item-child click listener.
 */
package com.example.module_fangroup.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.Mem
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

class MemberGroupAdapter : BaseQuickAdapter<Mem, BaseViewHolder>(R.layout.item_omember) {

    override fun convert(helper: BaseViewHolder?, item: Mem?) {
        bindMember(helper, item)
    }

    protected fun bindMember(helper: BaseViewHolder?, mem: Mem?) {
        helper?.apply {
            ImageLoader.with(mContext).load(mem?.avatar).into(itemView.findViewById<CircleImageView>(R.id.img_head))
            itemView.findViewById<TextView>(R.id.tv_name).text = mem?.nickname
            // Unlike the other fields, this line requires a non-null mem and week_intimacy, and
            // the next line requires a non-null total_intimacy; if any of them is null, a
            // NullPointerException is thrown. Both values go through Utility.numformat as a
            // Double.
            itemView.findViewById<TextView>(R.id.tv_content).text = "本周亲密度:${Utility.numformat(
                mem!!.week_intimacy!!.toDouble()
            )}" + "  陪伴${mem.keepdays}天"
            itemView.findViewById<TextView>(R.id.tv_closeNum).text =
                "总亲密度:${Utility.numformat(mem.total_intimacy!!.toDouble())}"
            itemView.findViewById<TextView>(R.id.tv_groupname).text = mem.fans_name
            itemView.findViewById<TextView>(R.id.tv_fanlevel).text = mem.fans_level.toString()
            addOnClickListener(R.id.img_head)
        }
    }
}
