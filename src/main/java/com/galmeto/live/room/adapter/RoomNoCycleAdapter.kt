/*
 * Lays out room cards from item_room and loads each LiveModel's cover into ivRoomCover. Subclasses
 * can put extra content on every card by returning a view from createContentView, which is
 * attached once when a holder is created. They fill it per item by overriding bindItem and calling
 * super to keep the cover.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.live.R

open class RoomNoCycleAdapter :
    BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_room, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        bindItem(helper, item)
    }

    /**
     * Runs once per holder, not once per item, so an injected view is reused across recycled rows
     * and must be refreshed in bindItem.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder? {
        val holder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val view: View? = createContentView(parent)
        // flItemContent is made visible only when a subclass supplies content; with the default
        // null it keeps the layout's own visibility.
        if (view != null) {
            holder.itemView.findViewById<FrameLayout>(R.id.flItemContent).addView(view)
            holder.itemView.findViewById<FrameLayout>(R.id.flItemContent).visibility = View.VISIBLE
        }
        return holder
    }

    protected open fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        ImageLoader.with(mContext).load(item.cover)
            .placeholder(R.drawable.live_back)
            .into(helper.itemView.findViewById<ImageView>(R.id.ivRoomCover))
    }

    open fun createContentView(parent: ViewGroup): View? {
        return null
    }

}
