/*
 * Binds each recommended stream's host name, location address, watch count and avatar into
 * item_recommend cells. The list is typed Any, but convert casts every item to LiveModel before
 * bindItem fills the text views and loads the avatar through ImageLoader.
 */
package com.galmeto.live.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareImageView
import com.galmeto.live.R
import android.widget.TextView

class RecommendAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_recommend, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindItem(helper, item as LiveModel)
    }

    protected open fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.host.username
        helper.itemView.findViewById<TextView>(R.id.tvAddress).text = item.lbs.address
        helper.itemView.findViewById<TextView>(R.id.tvCount).text = item.watchCount
        ImageLoader.with(mContext).url(item.host.avatar).into(helper.itemView.findViewById<SquareImageView>(R.id.rivAvatar))
    }
}
