/*
 * Draws the expand or collapse row under a comment's replies as a multitype item bound to a
 * CommentType, and passes taps on to an OnLoadMore listener set by the owner. The item's type
 * picks one of three states: 0 offers to expand a given number of replies, 1 offers to expand
 * more, and any other value offers to collapse with the icon selected. Both bind overloads set the
 * same label and icon, and the click listener is attached in the two-argument bind.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.galmeto.base.bean.CommentType

import me.drakeet.multitype.ItemViewBinder

class LoadMoreAdapter : ItemViewBinder<CommentType, LoadMoreAdapter.ViewHolder>() {

    interface OnLoadMore {
        fun onExpandReplies(commentPosition: Int)
        fun onExpandMore(commentPosition: Int)
        fun onCollapse(commentPosition: Int)
    }

    /**
     * Stays null until the owner sets it, and while it is null taps do nothing; it is read at tap
     * time, so setting it after binding still takes effect.
     */
    var loadMoreListener: OnLoadMore? = null

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: CommentType,
        payloads: List<Any>
    ) {
        // The library's default payload bind calls the two-argument bind, so the listener is
        // attached here too and the label is then set a second time.
        super.onBindViewHolder(holder, item, payloads)
        LogUtil.d("onBindViewHolder--> " + item.type)
        if (item.type == 0) {
            holder.expandText.text = "展开${item.replyCount}条更多回复"
            holder.expandIcon.isSelected = false
        } else if (item.type == 1) {
            holder.expandText.text = "展开更多回复"
            holder.expandIcon.isSelected = false
        } else {
            holder.expandText.text = "收起"
            holder.expandIcon.isSelected = true
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentType) {
        // The position is read from holder.adapterPosition when the row is tapped rather than
        // captured at bind time, so it follows inserts or removals above this row; it is
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener {
            loadMoreListener?.let {
                if (item.type == 0) {
                    it.onExpandReplies(holder.adapterPosition)
                } else if (item.type == 1) {
                    it.onExpandMore(holder.adapterPosition)
                } else {
                    it.onCollapse(holder.adapterPosition)
                }
            }

        }
        // For example, type 0 with a replyCount of 5 shows an offer to expand 5 more replies with
        // the icon unselected, while type 2 or any other value shows the collapse label with the
        // icon selected.
        if (item.type == 0) {
            holder.expandText.text = "展开${item.replyCount}条更多回复"
            holder.expandIcon.isSelected = false
        } else if (item.type == 1) {
            holder.expandText.text = "展开更多回复"
            holder.expandIcon.isSelected = false
        } else {
            holder.expandText.text = "收起"
            holder.expandIcon.isSelected = true
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_comment_more, parent, false)
        return ViewHolder(view)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var expandText: TextView = itemView.findViewById(R.id.tvExpand)
        var expandIcon: ImageView = itemView.findViewById(R.id.ivExpand)
    }
}
