/*
 * Binds LiveModel entries to item_newrecom cells. After the shared BaseLiveOptionAdapter binding,
 * the only view it fills itself is the image with id iv. That image is loaded from the host avatar
 * at 150x150 with a 10% thumbnail, using a default square drawable while loading and on errors.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.bean.LiveModel

class NewrecomAdapter :
    BaseLiveOptionAdapter<LiveModel>(R.layout.item_newrecom, mutableListOf()) {
    override fun convert(helper: BaseViewHolder?, o: LiveModel?) {
        bindItem(helper!!, o!!)
    }


    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)
        ImageLoader.with(mContext)
            .url(item.host.avatar)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150,150)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.itemView.findViewById<ImageView>(R.id.iv))
    }
}
