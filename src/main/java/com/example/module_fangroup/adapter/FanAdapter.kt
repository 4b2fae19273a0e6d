/*
 * Binds one FanModelBean into an item_fanmodel row: avatar, fan group name, a live indicator shown
 * through the selected state, nickname, expiry text, member count and fan level. Four child views
 * are registered for clicks, so the host's item-child listener can tell them apart by view id.
 */
package com.example.module_fangroup.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.FanModelBean
import de.hdodenhof.circleimageview.CircleImageView

class FanAdapter: BaseQuickAdapter<FanModelBean, BaseViewHolder>(R.layout.item_fanmodel)  {
    override fun convert(helper: BaseViewHolder, item: FanModelBean) {
        bindItem(helper,item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: FanModelBean?){
        // A null holder returns early; a null item still binds, and its fields render as "null"
        // where toString or concatenation is used.
        if (helper == null) return
        ImageLoader.with(mContext).load(item?.avatar).into(helper?.itemView?.findViewById<CircleImageView>(R.id.img_head))
        helper?.itemView?.findViewById<TextView>(R.id.tv_fangroupname)?.text = item?.fans_name
        // Only onLive 0 or 1 change img_islive's selected state; any other value keeps the
        // recycled one.
        when(item?.onLive){
            0->{
                helper?.itemView?.findViewById<ImageView>(R.id.img_islive)?.isSelected = false
            }
            1->{
                helper?.itemView?.findViewById<ImageView>(R.id.img_islive)?.isSelected = true
            }
        }

        helper?.itemView?.findViewById<TextView>(R.id.tv_groupname)?.text = "昵称："+item?.nickname
        // For example, an expire_time of 2024 renders as "2024  到期", and a fansCnt of 12 renders
        // as "成员：12人".
        helper?.itemView?.findViewById<TextView>(R.id.tv_endTime)?.text = "${item?.expire_time.toString()}"+"  到期"
        helper?.itemView?.findViewById<TextView>(R.id.tv_whoRoom)?.text = item?.nickname
        helper?.itemView?.findViewById<TextView>(R.id.tv_allNum)?.text = "成员："+"${item?.fansCnt.toString()}"+'人'
        helper?.itemView?.findViewById<TextView>(R.id.tv_fanlevel)?.text =item?.fans_level
        // img_more, con_item, con_chatRoom and img_buy each report clicks separately.
        helper?.addOnClickListener(R.id.img_more)
        helper?.addOnClickListener(R.id.con_item)
        helper?.addOnClickListener(R.id.con_chatRoom)
        helper?.addOnClickListener(R.id.img_buy)
    }
}
