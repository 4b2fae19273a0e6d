/*
 * Shows search results as rows of the item_search_result layout. The list is typed Any, so convert
 * casts each item to SearchModel and hands it to bindItem. bindItem fills in the avatar, nickname,
 * uid and level, then sets how the follow area looks. Clicks on the avatar and on an unfollowed
 * follow button are registered as child clicks, so whoever sets the adapter's item-child click
 * listener handles them.
 */
package com.galmeto.module.search.adapter

import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SmallUserLevelView
import com.galmeto.module.search.R
import de.hdodenhof.circleimageview.CircleImageView

class SearchAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_search_result, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Every item in the list must be a SearchModel, or this cast throws.
        bindItem(helper, item as SearchModel)
    }

    protected fun  bindItem(helper: BaseViewHolder, item: SearchModel) {
        ImageLoader.with(mContext).load( item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.searchCover))
        helper.setText(R.id.tvNickName, item.nickname)
        helper.setText(R.id.tvUserID, item.uid)
        // This makes avatar taps reach the adapter's item-child click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.searchCover)
        helper.itemView.findViewById<SmallUserLevelView>(R.id.fmLevel).setLevel(item.level.toString())


        var uid = item.uid
        // This throws if UserInfoManager holds no user. It compares the row's uid with the
        // signed-in user's uid, so the user's own row gets no follow area.
        if (uid == UserInfoManager.getUserInfo()!!.uid) {
            // GONE removes the follow area from the layout entirely.
            helper.getView<RelativeLayout>(R.id.rlRoot).visibility = View.GONE

        } else {
            if (item.showfollowbtn == 1) {
                helper.itemView.findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the follow area but keeps its space, so the row layout does not
                // shift.
                helper.itemView.findViewById<RelativeLayout>(R.id.rlRoot).visibility = View.INVISIBLE
            }
        }
        if (item.isFollow){
            // Rows are recycled, so both branches set the listener, text, colour and background.
            // Otherwise a reused row would keep the previous item's follow state.
            helper.getView<View>(R.id.tvFollow).setOnClickListener(null)
            helper.setText(R.id.tvFollow, R.string.str_followed)
            helper.setTextColor(R.id.tvFollow,this.mContext.resources.getColor(R.color.color_BCBCBC))
            helper.setBackgroundRes(R.id.tvFollow, R.color.transparent)
        }else{
            helper.addOnClickListener(R.id.tvFollow)
            helper.setText(R.id.tvFollow, R.string.str_follow)
            helper.setTextColor(R.id.tvFollow,this.mContext.resources.getColor(R.color.color_ffff4444))
            helper.setBackgroundRes(R.id.tvFollow, R.drawable.shape_search_follow)
        }
    }
}
