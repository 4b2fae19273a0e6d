package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader

/**
 * The home page's row of short videos, each shown by its cover; a video still under review
 * (status "1") carries the review label.
 */
class VideoAdapter : BaseQuickAdapter<PhotoOrVideoBeen, BaseViewHolder>(R.layout.item_user_home_video) {

    override fun convert(helper: BaseViewHolder, item: PhotoOrVideoBeen) {
        ImageLoader.with(mContext)
            .load(item.cover_path)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .into(helper.getView<ImageView>(R.id.ivVideoCover))
        helper.getView<View>(R.id.tvChecking).visibility = if (item.status == "1") View.VISIBLE else View.GONE
    }
}
