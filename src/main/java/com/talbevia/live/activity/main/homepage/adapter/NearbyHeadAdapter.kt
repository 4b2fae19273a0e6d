/*
 * Binds NearbyModel entries to item_nearby_head cards. The library calls convert, which forwards
 * to bindItem. bindItem sets the name, address and distance text and loads the avatar into a
 * square rounded image. Unlike NearbyAdapter, it registers no click ids, and the distance has no
 * label prefix.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.widget.SquareRoundImageView

class NearbyHeadAdapter :
    BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby_head, mutableListOf()) {
    override fun convert(helper: BaseViewHolder?, item: NearbyModel?) {
        bindItem(helper!!, item!!)
    }


    protected fun bindItem(helper: BaseViewHolder, item: NearbyModel) {
        // The name id is taken from the com.quararen.game module's R class, unlike the other ids,
        // which come from the app's R.
        helper.setText(
            com.quararen.game.R.id.tvName, item.host.username
        )
        helper.setText(
            R.id.tvAddress, if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        )
        // A distance of "3" shows as "3km". An empty or null distance clears the field, so a
        // recycled holder does not keep the old value.
        if (!TextUtils.isEmpty(item.distance)) {
            helper.setText(
                R.id.tvDistance, item.distance + "km"
            )
        } else {
            helper.setText(
                R.id.tvDistance, ""
            )
        }
        // The avatar is requested at 150x150 with a 10% thumbnail; the default square drawable
        // shows while loading and on failure.
        ImageLoader.with(helper.itemView.context)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150, 150)
            .url(item.host.avatar)
            .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))
    }
}
