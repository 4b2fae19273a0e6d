/*
 * Binds one fan per row: the place in the ranking, the nickname (empty when null) and the avatar.
 */
package com.galmeto.moudule.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.GuardianModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows of a user's fans ranking: place, avatar and nickname; the whole row (ll_fans_item) is a
 * child-click target.
 */
class FansRankAdapter : BaseQuickAdapter<GuardianModel, BaseViewHolder>(R.layout.item_fans_rank) {

    override fun convert(helper: BaseViewHolder, item: GuardianModel) {
        // The place counts from the first fan, not the first row: with one header, the fan at
        // adapter position 1 gets 1 - 1 + 1 = 1.
        helper.setText(R.id.tvRankNum, (helper.adapterPosition - headerLayoutCount + 1).toString())
        helper.setText(R.id.tvRankName, item.nickname ?: "")
        ImageLoader.with(mContext)
            .load(item.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(helper.getView<CircleImageView>(R.id.ivRankAvatar))
        helper.addOnClickListener(R.id.ll_fans_item)
    }
}
