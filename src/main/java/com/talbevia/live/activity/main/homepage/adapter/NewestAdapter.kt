/*
 * Binds LiveModel entries to item_newest_anchor cards. The library calls convert, which forwards
 * to bindItem. bindItem runs the shared BaseLiveOptionAdapter binding, then loads the room cover,
 * writes the host name and location, and shows the lock icon for secret rooms. Unlike
 * MkfRoomAdapter, it loads item.cover rather than the host avatar.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.widget.SquareImageView

class NewestAdapter :
    BaseLiveOptionAdapter<LiveModel>(R.layout.item_newest_anchor, mutableListOf()) {
    override fun convert(helper: BaseViewHolder?, o: LiveModel?) {
        // Null holders or items from the base adapter throw NullPointerException here.
        bindItem(helper!!, o!!)
    }

    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)
        ImageLoader.with(mContext)
            .placeholder(com.talbevia.live.R.drawable.default_square_middle)
            .error(com.talbevia.live.R.drawable.default_square_middle)
            .url(item.cover)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150,150)
            .into(helper.itemView.findViewById<SquareImageView>(R.id.ivCover))
        helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item.host.username
        // A null or empty address shows the fixed placeholder text.
        helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text =
            if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        // Both branches set visibility, so a holder recycled from a secret room does not keep the
        // lock for a public one.
        if (item.isSecret()) {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivLock).visibility = View.GONE
        }
    }

}
