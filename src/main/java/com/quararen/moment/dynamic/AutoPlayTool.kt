package com.quararen.moment.dynamic

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays the rows of a list whose play view shows at least [visiblePercent] percent of its height,
 * at most [maxPlaying] of them, first rows first; every other AutoPlayItem row is paused.
 * Call [playVisible] when scrolling settles and [onScrolling] while it scrolls.
 */
class AutoPlayTool(private val visiblePercent: Int, private val maxPlaying: Int) {

    private val playing = LinkedHashSet<AutoPlayItem>()
    private val rect = Rect()

    fun playVisible(recyclerView: RecyclerView) {
        val chosen = ArrayList<AutoPlayItem>()
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            val item = holder as? AutoPlayItem ?: continue
            if (chosen.size < maxPlaying && visibleEnough(item)) chosen.add(item)
        }
        // Rows that left the chosen set are paused before the new ones resume.
        playing.filter { it !in chosen }.forEach { it.pause() }
        playing.clear()
        chosen.forEach {
            it.resume()
            playing.add(it)
        }
    }

    /** Rows keep playing while the list moves; the choice is only made again when it stops. */
    fun onScrolling() {
    }

    private fun visibleEnough(item: AutoPlayItem): Boolean {
        val view = item.getPlayView()
        if (!view.isShown || view.height == 0) return false
        if (!view.getLocalVisibleRect(rect)) return false
        return rect.height() * 100 >= view.height * visiblePercent
    }
}
