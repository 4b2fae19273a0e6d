/*
 * Binds PlayAble items into the item_album_video layout, with one LifecycleVideoView shared by
 * every row. Subclasses can supply a cover view for each new holder and a double-tap action. Rows
 * whose item has a playUrl show the SmallVideoCtroller and get a gesture detector; other rows have
 * both removed. The item count switches to Int.MAX_VALUE once loading more has ended or is
 * disabled, unless isNeedNotMaxItem is set.
 */
package com.galmeto.base.videolsit

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.bean.PlayAble

/**
 * 小视频 公共 Adapter... 统一 cover 展示入口
 */
open class CommonVideoAdapter<T : PlayAble>(private val videoPlayer: LifecycleVideoView) : VerticalAdapter<T>(R.layout.item_album_video) {
    /**
     * Called once per created holder, so it should return a new view each time, because a view
     * that already has a parent cannot be added to another.
     */
    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }

    /**
     * True from each setNewData until loadMoreEnd, while more pages may still arrive.
     */
    private var nextLoad = true

    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        nextLoad = true
    }

    override fun loadMoreEnd(gone: Boolean) {
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    /**
     * 无限循环
     */
    override fun getItemCount(): Int {
        // Example: 10 items with load-more enabled report 10 until loadMoreEnd, then
        // Int.MAX_VALUE.
        if (isNeedNotMaxItem) {
            return data.size
        } else if (nextLoad && isLoadMoreEnable) {
            return data.size
        } else {
            return Int.MAX_VALUE
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
        val newholder = super.onCreateDefViewHolder(parent, viewType)
        val coverLayout = getCoverLayout(parent)
        if (coverLayout != null) {
            newholder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).addView(coverLayout)
            newholder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }
        return newholder
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        if (item.playUrl != null) {
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility = View.VISIBLE
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).convet(item)
            val gestureDetector = GestureDetector(mContext, MyOnGestureListener(helper, item))
            helper.itemView.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return gestureDetector.onTouchEvent(event)
                }
            })
        } else {
            // Holders are recycled, so a row reused for an item without a playUrl must drop the
            // touch listener left by its previous item.
            helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).visibility = View.GONE
            helper.itemView.setOnTouchListener(null)
        }
    }

    var isNeedNotMaxItem = false

    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean {
        return false
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause()
            } else {
                // Only a paused player is resumed, so a tap does nothing when the player is
                // neither playing nor paused.
                if (videoPlayer.isPaused()) {
                    videoPlayer.resume()
                }
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            return doubleClickCall(helper, item)
        }
    }
}
