/*
 * Quick adapter for full-screen video items in which each bound item view gets its own gesture
 * detector. A single tap pauses or resumes the shared player, and a double tap is passed to
 * onDoubleTapItem, which subclasses can override. getItem and getItemViewType wrap positions
 * modulo the data size, so with 5 items getItem(7) returns data[2], while getItemCount still
 * reports the real size.
 */
package com.galmeto.imglist.video.common

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.bean.PlayAble
import kotlinx.android.synthetic.main.item_album_video.view.*

open class MyVerticalAdapter<T : PlayAble>(
    private val videoPlayer: LifecycleVideoView
) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_album_video, ArrayList()) {

    open fun onDoubleTapItem(helper: BaseViewHolder, item: T): Boolean {
        return false
    }

    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        setupGestureDetector(helper, item)
    }

    // A new detector is made on every bind, and the listener returns true, so the item view
    // consumes every touch.
    open fun setupGestureDetector(helper: BaseViewHolder, item: T) {
        val gestureDetector = GestureDetector(mContext, MyOnGestureListener(helper, item))
        helper.itemView.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    // An empty list returns null instead of computing position % 0.
    override fun getItem(position: Int): T? {
        return if (data.size > 0) {
            data[position % data.size]
        } else null
    }

    // The cover layout is added once, when each holder is created, not on every bind.
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        return viewHolder.apply {
            getCoverLayout(parent)?.let {
                itemView.flCoverContent.addView(it)
                itemView.flCoverContent.visibility = View.VISIBLE
            }
        }
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            return onDoubleTapItem(helper, item)
        }

        /**
         * When the player is neither playing nor paused, nothing changes, but the tap is still
         * consumed.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            //点击可以播放和暂停
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause()
            } else if (videoPlayer.isPaused()) {
                videoPlayer.resume()
            }
            return true
        }
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        return if (data.size > 0)
            // With no data it uses a fixed position 3, which avoids the modulo by zero.
            super.getItemViewType(position % data.size) else super.getItemViewType(3)
    }
}
