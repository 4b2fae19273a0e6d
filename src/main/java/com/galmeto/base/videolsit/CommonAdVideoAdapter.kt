/*
 * List adapter for video items whose item count can be reported as Int.MAX_VALUE, so paging can
 * run past the loaded data once loading has ended. Each type-0 bean's momentModel is bound to the
 * item's SmallVideoCtroller, and touches go through a GestureDetector: a confirmed single tap
 * toggles pause and resume on the shared player, and a double tap is handed to doubleClickCall.
 */
package com.galmeto.base.videolsit

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.base.R
import com.galmeto.base.bean.MomentPlayAble

open class CommonAdVideoAdapter<T : MomentPlayAble>(private val videoPlayer: LifecycleVideoView) :
    VerticalAdAdapter<T>(R.layout.item_album_video)  {


    private var nextLoad: Boolean = true


    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        nextLoad = true
    }

    /**
     * 是否需要填充等于最大值的item
     */
    var isNeedNotMaxItem: Boolean = false

    override fun loadMoreEnd(gone: Boolean) {
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    override fun getItemCount(): Int {
        // Returns data.size while isNeedNotMaxItem is set or more pages may still load. For
        // example, after loadMoreEnd clears nextLoad with isNeedNotMaxItem false, the count is
        // Int.MAX_VALUE until setNewData sets nextLoad back to true.
        return if (isNeedNotMaxItem || (nextLoad && isLoadMoreEnable)) data.size else Int.MAX_VALUE
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // The cover is added once for each created holder of view type 0, not on each bind.
        if (viewType == 0) {
            val coverView = getCoverLayout(parent)
            if (coverView != null) {
                baseViewHolder.itemView.findViewById<FrameLayout>(R.id.flCoverContent)
                    .addView(coverView)
                baseViewHolder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility =
                    View.VISIBLE
            }
        }
        return baseViewHolder
    }

    open fun getCoverLayout(parent: ViewGroup?): View? {
        return null
    }


    override fun convert(helper: BaseViewHolder, bean: T) {
        bean as MultipleMomentVideoBean
        when (bean.type) {
            0 -> {
                bean.momentModel?.let {
                    Log.d("SmallVideoCtroller", "position" + data.indexOf(bean))
                    helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
                        .convet(it)
                    val detector = GestureDetector(mContext, MyOnGestureListener(helper, bean))
                    // Returning true consumes every touch, so the item view's own touch handling
                    // does not run. A new detector is created on each bind.
                    helper.itemView.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent): Boolean {
                            detector.onTouchEvent(event)
                            return true
                        }
                    })
                }
            }
        }
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) :
        GestureDetector.SimpleOnGestureListener() {

        /**
         * Fires only after a double tap has been ruled out. A player that is neither playing nor
         * paused is left unchanged.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause()
            } else {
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

    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean {
        return false
    }
}
