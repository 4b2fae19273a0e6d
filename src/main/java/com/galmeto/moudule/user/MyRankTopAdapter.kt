/*
 * Loads each top fan's avatar into a circular image, with the small default circle shown while
 * loading or when the load fails; no other field of the fan is bound.
 */
package com.galmeto.moudule.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.UserInfo
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Avatars of the user's top fans (UserInfo.invester) in the Me page's fans-rank row.
 */
class MyRankTopAdapter : BaseQuickAdapter<UserInfo.InvesterBean, BaseViewHolder>(R.layout.item_my_rank_top) {

    override fun convert(helper: BaseViewHolder, item: UserInfo.InvesterBean) {
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<CircleImageView>(R.id.ivRankAvatar))
    }
}
