/*
 * Binds each account-switch row from an AccountSwitchBean.ListBean: nickname, id, avatar and a
 * mark on the current account.
 */
package com.galmeto.moudule.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.moudule.user.R
import de.hdodenhof.circleimageview.CircleImageView

class AccountAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_account, mutableListOf()) {


    override fun convert(helper: BaseViewHolder, item: Any) {
        // Any item of another type throws ClassCastException here.
        bindAccount(helper, item as AccountSwitchBean.ListBean)
    }


    protected fun bindAccount(helper: BaseViewHolder, item: AccountSwitchBean.ListBean) {
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvId).text = item.id
        // The same small circle drawable is shown while loading and when loading fails.
        ImageLoader.with(mContext)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .load(item.avatar)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.civAvatar))
        // The mark shows only when is_current equals 1; any other value hides it.
        helper.setVisible(R.id.ivCurrent,item.is_current==1)

    }


}
