package com.galmeto.base.videolsit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.R

/**
 * A one-page-at-a-time list (TikTok style). One shared view, the video player, follows the page
 * that settles on screen: it is moved into the page's flPlayerContainer (or to the bottom of the
 * page's own layout) and the listener is told about the page that left and the one that arrived.
 */
class PagerLayoutManager(context: Context?, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    interface IreloadInterface {
        /** The page at position left the screen; isNext is true when the list moved forward. */
        fun onDestroyPage(isNext: Boolean, position: Int, view: View?)

        /**
         * The page at position settled on screen and now holds the shared view. The first page
         * shown after the list is laid out comes as position -1000: "reload the current page".
         */
        fun onReloadPage(position: Int, isBottom: Boolean, view: View?)

        /** The adapter position of the page now selected. */
        fun fillPageSelected(position: Int)

        /** Asked before every scroll step of dy pixels; 0 stops the step, -1 lets it go on. */
        fun onScroll(dy: Int): Int
    }

    private val snapHelper = PagerSnapHelper()
    private var sharedView: View? = null
    private var listener: IreloadInterface? = null
    private var firstPageShown = false

    /** The adapter position of the page on screen. */
    var position: Int = 0
        private set

    fun setViewGroup(view: View, listener: IreloadInterface) {
        this.sharedView = view
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        try {
            snapHelper.attachToRecyclerView(view)
        } catch (e: IllegalStateException) {
            // The list already has another fling listener; it keeps its own snapping.
        }
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        snapHelper.attachToRecyclerView(null)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (firstPageShown || childCount == 0) return
        val page = snapHelper.findSnapView(this) ?: getChildAt(0) ?: return
        // a load-more row (the list has no data yet) is no page: the first page comes with the data
        if (page.findViewById<View>(R.id.flPlayerContainer) == null) return
        firstPageShown = true
        position = getPosition(page)
        moveSharedViewInto(page)
        listener?.onReloadPage(RELOAD_CURRENT, position == itemCount - 1, page)
        listener?.fillPageSelected(position)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val page = snapHelper.findSnapView(this) ?: return
        val newPosition = getPosition(page)
        if (newPosition == position && firstPageShown) return
        val oldPage = findViewByPosition(position)
        if (firstPageShown) {
            listener?.onDestroyPage(newPosition > position, position, oldPage)
        }
        firstPageShown = true
        position = newPosition
        moveSharedViewInto(page)
        listener?.onReloadPage(newPosition, newPosition == itemCount - 1, page)
        listener?.fillPageSelected(newPosition)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dy != 0 && listener?.onScroll(dy) == 0) return 0
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dx != 0 && listener?.onScroll(dx) == 0) return 0
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    private fun moveSharedViewInto(page: View) {
        val shared = sharedView ?: return
        val container: ViewGroup = page.findViewById<ViewGroup>(R.id.flPlayerContainer)
            ?: (page as? ViewGroup) ?: return
        if (shared.parent === container) return
        (shared.parent as? ViewGroup)?.removeView(shared)
        container.addView(
            shared, 0,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    companion object {
        const val RELOAD_CURRENT = -1000
    }
}
