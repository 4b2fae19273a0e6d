package com.galmeto.live.room.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.live.R

/**
 * Slots of the users linked to the host's mic. A bean without uid is a free slot and shows the
 * empty-seat image; a tap on a slot's avatar is reported as an item child click.
 */
class LinkMicAdapter(layoutResId: Int) : BaseQuickAdapter<LinkMicInfoBean, BaseViewHolder>(layoutResId, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: LinkMicInfoBean) {
        val avatar = helper.getView<ImageView>(R.id.ivLinkAvatar)
        helper.addOnClickListener(R.id.ivLinkAvatar)
        if (TextUtils.isEmpty(item.uid)) {
            avatar.setImageResource(R.drawable.default_circle_small)
        } else {
            ImageLoader.with(mContext).load(item.avatar).transform(CircleCrop())
                .placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(avatar)
        }
    }
}
