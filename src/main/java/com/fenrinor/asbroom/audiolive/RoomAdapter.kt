/*
 * Shows each item of a vertical room list as a cover image, and lets subclasses add extra content
 * to every row. Holder creation may insert the subclass's view into the flItemContent container.
 * Binding then casts each item to LiveModel and loads its cover into ivRoomCover, showing a
 * placeholder until the image arrives.
 */
package com.fenrinor.asbroom.audiolive

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.videolsit.VerticalAdapter
import com.galmeto.live.R

open class RoomAdapter : VerticalAdapter<Any?>(R.layout.item_room) {
    override fun convert(holder: BaseViewHolder, item: Any?) {
        // Every item must be a LiveModel; any other value, including null, makes the cast throw.
        loadCover(holder, item as LiveModel)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder? {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        val view = createItemView(parent)
        return if (view != null){
            holder.itemView.findViewById<FrameLayout>(R.id.flItemContent).addView(view)
            holder.itemView.findViewById<FrameLayout>(R.id.flItemContent).visibility = View.VISIBLE
            return holder
        } else{
            holder
        }
    }

    /**
     * Subclasses return a view here to have it added to every new row; null leaves the row as a
     * bare cover.
     */
    open fun createItemView(parent: ViewGroup):View?{
        return null
    }

    protected open fun loadCover(helper: BaseViewHolder, item: LiveModel) {
        ImageLoader.with(mContext).load(item.cover).placeholder(R.drawable.live_back).into(helper.itemView.findViewById<ImageView>(R.id.ivRoomCover))
    }


}
