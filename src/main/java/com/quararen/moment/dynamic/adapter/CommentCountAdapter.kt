/*
 * Binds a plain Int to one row of a multitype RecyclerView list, showing it inside a fixed
 * comment-count sentence, so a value of 12 is shown as 12 comments in total.
 */
package com.quararen.moment.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quararen.moment.R

import me.drakeet.multitype.ItemViewBinder

class CommentCountAdapter : ItemViewBinder<Int, CommentCountAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
        holder.countText.text = "共${item}条评论"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_comment_count, parent, false)
        return ViewHolder(view)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per inflated row, so each rebind only writes the text.
         */
        var countText: TextView = itemView.findViewById(R.id.tvCount)
    }

}
