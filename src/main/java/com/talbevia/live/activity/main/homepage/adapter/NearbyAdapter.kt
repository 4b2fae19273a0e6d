/*
 * Binds NearbyModel entries to item_nearby rows. The library calls convert, which forwards to
 * bindItem. bindItem registers two child click ids, fills the nickname, location, state and
 * distance text, and loads the avatar into a rounded image. Clicks on the registered ids go to the
 * adapter's child click listener, which tells the message button from the whole row by view id.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.NearbyModel

class NearbyAdapter :
    BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, mutableListOf()) {
    override fun convert(helper: BaseViewHolder?, item: NearbyModel?) {
        bindItem(helper!!, item!!)
    }


    protected fun bindItem(helper: BaseViewHolder, item: NearbyModel) {
        // Registration repeats on every bind; the library keeps the ids on the holder so its child
        // click listener receives them.
        helper.addOnClickListener(R.id.tv_nearby_message)
        helper.addOnClickListener(R.id.item_nearby)
        helper.setText(R.id.tv_nearby_nickname, item.host.username)
        helper.setText(
            R.id.tv_nearby_location,
            if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        )
        helper.setText(R.id.tv_nearby_state, item.state)
        // A distance of "1.2" becomes the label followed by "1.2km". An empty or null distance
        // clears the text, so a recycled row shows no old value.
        if (!TextUtils.isEmpty(item.distance)) {
            helper.setText(R.id.tv_nearby_distance, "距离：" + item.distance + "km")
        } else {
            helper.setText(R.id.tv_nearby_distance, "")
        }
        // The avatar uses the same loading options as the other list adapters: 150x150, a 10%
        // thumbnail and the default square drawable for loading and errors.
        ImageLoader.with(helper.itemView.context)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150,150)
            .url(item.host.avatar)
            .into(helper.itemView.findViewById<RoundImageView>(R.id.rivAvatar))
    }
}
