/*
 * Binds privilege rows from R.layout.item_privige. convert hands each PrivilegeBean to
 * bindPrivilege, which loads the icon, shows the privilege name and status words, and colours the
 * status text by status. No child click is registered on these rows.
 */
package com.example.module_fangroup.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.module_fangroup.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PrivilegeBean

class PriviligeAdapter : BaseQuickAdapter<PrivilegeBean, BaseViewHolder>(R.layout.item_privige) {

    override fun convert(helper: BaseViewHolder?, item: PrivilegeBean?) {
        bindPrivilege(helper, item)
    }

    protected fun bindPrivilege(helper: BaseViewHolder?, bean: PrivilegeBean?) {
        helper?.apply {
            ImageLoader.with(mContext).load(bean?.icon).into(itemView.findViewById<ImageView>(R.id.img_icon))
            itemView.findViewById<TextView>(R.id.tv_icon_name).text = bean?.prerogative
            itemView.findViewById<TextView>(R.id.tv_icon_content).text = bean?.statusWords
            // Status 0 gets color_ff8b8484 and status 1 gets color_F3455B. Any other value, null
            // included, keeps whatever text colour the recycled row already had.
            when (bean?.status) {
                0 -> {
                    itemView.findViewById<TextView>(R.id.tv_icon_content)
                        .setTextColor(mContext.resources.getColor(R.color.color_ff8b8484))
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tv_icon_content)
                        .setTextColor(mContext.resources.getColor(R.color.color_F3455B))
                }
            }
        }
    }
}
