/*
 * Binds one recommended user per grid cell: the avatar through ImageLoader, the nickname, and a
 * follow button. How that button looks and whether it takes taps depend on two things: whether the
 * card is the signed-in user's own, and whether that user is already followed. Holders are reused,
 * so each branch sets the state it needs instead of relying on layout defaults.
 */
package com.galmeto.module.search.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The recommended users shown before a search, in a grid: avatar, name and a follow button.
 * The avatar and an unfollowed button report item-child clicks.
 */
class SearchRecommendAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search_recommend, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_nickname, item.nickname)
        helper.addOnClickListener(R.id.iv_avatar)
        val follow = helper.getView<TextView>(R.id.tv_follow)
        // No follow button on the user's own card.
        if (item.uid == UserInfoManager.getUserInfo()?.uid) {
            // INVISIBLE rather than GONE keeps the button's space, so the own card keeps the same
            // layout as the others.
            follow.visibility = android.view.View.INVISIBLE
            return
        }
        // Needed because a reused holder may have been hidden by an earlier own-card binding.
        follow.visibility = android.view.View.VISIBLE
        if (item.isFollow) {
            // Drops any listener that an earlier unfollowed binding of this holder attached, so a
            // followed button no longer reports taps.
            follow.setOnClickListener(null)
            follow.setText(R.string.str_followed)
            follow.setTextColor(mContext.resources.getColor(R.color.color_BCBCBC))
            follow.setBackgroundResource(R.color.transparent)
        } else {
            helper.addOnClickListener(R.id.tv_follow)
            follow.setText(R.string.str_follow)
            follow.setTextColor(mContext.resources.getColor(R.color.color_ffff4444))
            follow.setBackgroundResource(R.drawable.shape_search_follow)
        }
    }
}
