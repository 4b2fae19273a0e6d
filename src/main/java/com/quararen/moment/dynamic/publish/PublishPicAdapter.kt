package com.quararen.moment.dynamic.publish

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PublishPicBean
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.widget.RoundImageView

/** Picked pictures (or the one video's frame) on the publish screen, each with a remove button. */
class PublishPicAdapter(layoutResId: Int, data: List<PublishPicBean>) :
    BaseQuickAdapter<PublishPicBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PublishPicBean) {
        // Glide loads a local video path as its first frame.
        ImageLoader.with(mContext).load(item.picPath)
            .placeholder(R.drawable.moments_loading_img_picture_sqr)
            .into(helper.itemView.findViewById<RoundImageView>(R.id.ivImg))
        helper.addOnClickListener(R.id.ivClose)
    }
}
