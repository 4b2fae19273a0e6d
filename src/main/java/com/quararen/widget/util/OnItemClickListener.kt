/*
 * Every touch that reaches the RecyclerView passes through onInterceptTouchEvent into a
 * GestureDetector. Interception is never claimed, so scrolling and the item views' own handling go
 * on as usual. The detector's tap and long-press callbacks call dispatch. dispatch finds the item
 * under the touch, drops stale positions and special rows, converts to a data position and picks
 * the callback.
 */
package com.quararen.widget.util

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A touch listener for a RecyclerView of a BaseQuickAdapter that reports taps and long presses on
 * items (header, footer, empty and loading rows excluded). A tap on a child view registered with
 * addOnClickListener goes to onItemChildClick instead of onItemClick. Positions are data
 * positions (header rows not counted).
 */
abstract class OnItemClickListener : RecyclerView.OnItemTouchListener {

    private var recyclerView: RecyclerView? = null
    private var gestureDetector: GestureDetector? = null

    abstract fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int)

    /**
     * No-op by default, so long presses are ignored unless this or onItemLongClickWithEvent is
     * overridden.
     */
    open fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

    /** A long press with its touch event; by default it is passed on to onItemLongClick. */
    open fun onItemLongClickWithEvent(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        event: MotionEvent,
        position: Int,
    ) {
        onItemLongClick(adapter, view, position)
    }

    /**
     * No-op by default, so child-view taps go nowhere, since they are not passed to onItemClick.
     */
    open fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Built on first use and rebuilt when this listener serves a different RecyclerView, so
        // dispatch looks items up in the one being touched.
        if (recyclerView !== rv || gestureDetector == null) {
            recyclerView = rv
            gestureDetector = GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
                // Fires as the finger lifts, without waiting to rule out a double tap.
                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    dispatch(event, false)
                    return false
                }

                override fun onLongPress(event: MotionEvent) {
                    dispatch(event, true)
                }
            })
        }
        gestureDetector?.onTouchEvent(e)
        return false
    }

    /**
     * Never called, because onInterceptTouchEvent never returns true.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun dispatch(event: MotionEvent, longPress: Boolean) {
        val rv = recyclerView ?: return
        // The coordinates are relative to the RecyclerView; a touch between items finds no child
        // and is dropped.
        val child = rv.findChildViewUnder(event.x, event.y) ?: return
        val holder = rv.getChildViewHolder(child)
        var position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val adapter = rv.adapter as? BaseQuickAdapter<*, *>
        if (adapter != null) {
            when (holder.itemViewType) {
                BaseQuickAdapter.HEADER_VIEW, BaseQuickAdapter.FOOTER_VIEW,
                BaseQuickAdapter.EMPTY_VIEW, BaseQuickAdapter.LOADING_VIEW -> return
            }
            // With one header, adapter position 3 becomes data position 2. Without a
            // BaseQuickAdapter the position is kept and adapter is null.
            position -= adapter.headerLayoutCount
        }
        // Long presses skip child-view routing and report the whole item.
        if (longPress) {
            onItemLongClickWithEvent(adapter, child, event, position)
            return
        }
        // Only a BaseViewHolder carries child click ids; other holders always go to onItemClick.
        val childView = (holder as? BaseViewHolder)?.let { findChildClickView(it, event) }
        if (childView != null) {
            onItemChildClick(adapter, childView, position)
        } else {
            onItemClick(adapter, child, position)
        }
    }

    private fun findChildClickView(holder: BaseViewHolder, event: MotionEvent): View? {
        val rect = Rect()
        // Ids absent from this item are skipped, as are hidden views. The first id, in
        // childClickViewIds order, whose visible rect holds the touch's raw point wins.
        for (id in holder.childClickViewIds) {
            val view = holder.itemView.findViewById<View>(id) ?: continue
            if (!view.isShown) continue
            view.getGlobalVisibleRect(rect)
            if (rect.contains(event.rawX.toInt(), event.rawY.toInt())) return view
        }
        return null
    }
}
